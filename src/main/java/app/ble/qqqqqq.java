package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class qqqqqq extends StringDecoder {
    /**
     * Hands the same arguments to decodeSingleInterned.
     */
    public static String b0446цц0446ц04460446(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }
}
