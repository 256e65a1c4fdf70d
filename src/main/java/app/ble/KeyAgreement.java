/*
 * Abstract EC Diffie-Hellman agreement; getInstance ignores externalAccess and returns a
 * KeyAgreementImpl, which raises reason 3 for any algorithm outside 1 to 3.
 */
package app.ble;

public abstract class KeyAgreement {
    public static final byte ALG_EC_SVDP_DH = 0x01;
    public static final byte ALG_EC_SVDP_DHC = 0x02;
    public static final byte ALG_EC_SVDP_DH_PLAIN = 0x03;

    public static final KeyAgreement getInstance(final byte algorithm, final boolean externalAccess) throws ResponseException {
        return new KeyAgreementImpl(algorithm);
    }

    public abstract byte getAlgorithm();

    public abstract void init(final PrivateKey key) throws ResponseException;

    /**
     * Writes the secret at outOffset and returns its length.
     */
    public abstract short generateSecret(final byte[] data, final short offset, final short length, final byte[] output, final short outOffset) throws ResponseException;
}
