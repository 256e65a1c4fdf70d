package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class LookupStrings extends StringDecoder {
    /**
     * Passes the arguments to decodeSingleInterned unchanged.
     */
    public static String lookup(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    public static String decodeMethodName(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }
}
