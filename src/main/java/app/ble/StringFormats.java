package app.ble;

public class StringFormats {

    private StringFormats() {
    }

    public static String formatPair(String a, String b) {
        return String.format(TextCipher.decodePairInterned("", '#', '\u00cd', '\u0001'), a, b);
    }

    public static String formatQuadWithOptional(String protocol, String version, String opt, String capabilities) {
        return String.format(TextCipher.decodeSingleInterned("", '\u00a2', '\u0005'), protocol, version, opt != null ? TextCipher.decodeSingleInterned("", '\u00e0', '\u0005') + opt : "", capabilities);
    }

    public static String formatKeyValue(String key, String value) {
        return String.format(TextCipher.decodePairInterned("", 'l', '\u001c', '\u0001'), key, value);
    }

    public static String formatTriple(String f1, String f2, String f3) {
        return String.format(TextCipher.decodeSingleInterned("", '0', '\u0005'), f1, f2, f3);
    }

    public static String formatOptionalQuad(String version, String a, String b, String c) {
        return String.format(TextCipher.decodePairInterned("", '\u00aa', '!', '\u0002'), version, a, b != null ? TextCipher.decodeSingleInterned("\r", '\u00ed', '\u0001') + b : "", c);
    }

    public static String formatLabeledTriple(String why, String state, String extra) {
        return String.format(TextCipher.decodePairInterned("", '\u00ad', '\u00c6', '\u0001'), why, state, extra);
    }

    public static String formatRecord(String id, String timestamp, String protocol) {
        return String.format(TextCipher.decodePairInterned("", '=', '?', '\u0003'), id, timestamp, protocol);
    }

}
