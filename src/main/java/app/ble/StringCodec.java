package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class StringCodec extends StringDecoder {
    public static String decodeWithKey(String s, char c1, char c2, char index) {
        // Index 0 to 3 picks a shuffled pair cipher. Any other index yields the interned empty
        // string.
        return decodePairInterned(s, c1, c2, index);
    }
}
