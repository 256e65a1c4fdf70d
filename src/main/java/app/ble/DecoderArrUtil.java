package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class DecoderArrUtil extends StringDecoder {
    /**
     * Gives the same results as StringDecoder's interned decoders; only the names differ.
     */
    public static String decodeText(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    public static String decodeString(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }
}
