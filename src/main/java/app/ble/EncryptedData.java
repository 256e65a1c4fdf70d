package app.ble;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * A stored cipher text: the cipher text, its nonce (IV) and the alias of its key. Stored as text,
 * each byte value in the encoding it names (ALGO_ONE Base64, ALGO_TWO hex).
 */
public class EncryptedData {
    public enum Algorithm { ALGO_ONE, ALGO_TWO }

    private final byte[] cipherText;
    private final byte[] nonce;
    private final String alias;

    /**
     * Keeps the arrays as given, without copying, so changes made by the caller show up here.
     */
    public EncryptedData(byte[] cipherText, byte[] nonce, String alias) {
        this.cipherText = cipherText;
        this.nonce = nonce;
        this.alias = alias;
    }

    public EncryptedData(String cipherText, Algorithm cipherTextEncoding, String nonce, Algorithm nonceEncoding, String alias) {
        this(decode(cipherText, cipherTextEncoding), decode(nonce, nonceEncoding), alias);
    }

    private static byte[] decode(String text, Algorithm encoding) {
        // A null text stays null instead of failing to decode. Any encoding other than ALGO_ONE is
        // read as hex.
        return text == null ? null : encoding == Algorithm.ALGO_ONE ? Base64.decode(text) : Hex.decode(text);
    }

    private static String encode(byte[] bytes, Algorithm encoding) {
        // Null stays null. Any encoding other than ALGO_ONE is written as lowercase hex.
        return bytes == null ? null : encoding == Algorithm.ALGO_ONE ? Base64.toBase64String(bytes) : Hex.toHexString(bytes);
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getCipherText() {
        return cipherText;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public String getAlias() {
        return alias;
    }

    public String exportCipherText(Algorithm encoding) {
        return encode(cipherText, encoding);
    }

    public String exportNonce(Algorithm encoding) {
        return encode(nonce, encoding);
    }

    /**
     * Always Base64, the same as exportCipherText(ALGO_ONE).
     */
    public String exportValue() {
        return exportCipherText(Algorithm.ALGO_ONE);
    }

    public String exportTag() {
        return exportNonce(Algorithm.ALGO_ONE);
    }

    /** The alias, which callers that key by IV text hand in as the IV. */
    public String exportIv() {
        return alias;
    }
}
