package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class uugugg extends StringDecoder {
    public static String bКК041A041A041AКК(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    /**
     * Passes index on to decodePairInterned unchanged.
     */
    public static String bК041A041A041A041AКК(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }
}
