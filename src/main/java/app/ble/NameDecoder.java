package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class NameDecoder extends StringDecoder {
    /**
     * Passes the arguments to decodePairInterned unchanged.
     */
    public static String decodePair(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }
}
