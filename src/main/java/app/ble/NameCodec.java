package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class NameCodec extends StringDecoder {
    public static String decodeName(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    /**
     * Passes the arguments to decodePairInterned unchanged.
     */
    public static String decodeNameWithKey(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }
}
