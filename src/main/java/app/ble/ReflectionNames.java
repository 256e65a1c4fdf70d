/*
 * Exposes StringDecoder's interned decoders under four names. Two pass a string and two key
 * characters to the single decoder, and two add an index character for the pair decoder.
 */
package app.ble;

/**
 * StringDecoder's decoding under the names its callers use.
 */
public final class ReflectionNames extends StringDecoder {
    public static String decodeSingle(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    public static String lookupName(String s, char c1, char c2) {
        return decodeSingleInterned(s, c1, c2);
    }

    public static String decodePair(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }

    public static String lookupNameWide(String s, char c1, char c2, char index) {
        return decodePairInterned(s, c1, c2, index);
    }
}
