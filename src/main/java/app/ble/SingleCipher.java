package app.ble;

/**
 * Decoders that take one key character. Index selection happens in StringDecoder.decodeWithSingle.
 */
public abstract class SingleCipher {
    /**
     * c is the key character, and each subclass shifts every code point its own way.
     */
    public abstract String decode(String s, char c);
}
