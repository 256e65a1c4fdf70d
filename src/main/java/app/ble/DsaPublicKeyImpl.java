/*
 * Holds Y in a BigIntBuffer beside the inherited domain. The key is ready only when both are
 * present. getKeyParameters builds new Bouncy Castle parameters from them on each call, so a later
 * flush shows up in the next result.
 */
package app.ble;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;

/** A DSA public key of the card runtime: Y, set by flush and read by checksum. */
public class DsaPublicKeyImpl extends DsaKeyImpl implements DsaPublicKey {
    private final BigIntBuffer y = new BigIntBuffer();

    public DsaPublicKeyImpl(short size) {
        super((byte) 7, size);
    }

    public DsaPublicKeyImpl(DSAPublicKeyParameters params) {
        super(params);
        // This runs after the field initializers, so y already exists here; the parameters' Y is
        // copied into it.
        setKeyParameters(params);
    }

    @Override
    public boolean isReady() {
        return super.isReady() && y.isSet();
    }

    @Override
    public void flush(byte[] data, short offset, short length) {
        y.setFrom(data, offset, length);
    }

    @Override
    public short checksum(byte[] data, short offset) {
        return y.copyTo(data, offset);
    }

    @Override
    public CipherParameters getKeyParameters() {
        // Raises reason 2 when the domain or Y is missing, for example after reset.
        if (!isReady()) {
            ResponseException.raise((short) 2);
        }
        return new DSAPublicKeyParameters(y.toBigInteger(), ((DSAKeyParameters) super.getKeyParameters()).getParameters());
    }

    @Override
    public void setKeyParameters(CipherParameters params) {
        // Only Y is taken from params; the domain stays the one set at construction.
        y.setBigInteger(((DSAPublicKeyParameters) params).getY());
    }

    @Override
    public void reset() {
        y.clear();
    }
}
