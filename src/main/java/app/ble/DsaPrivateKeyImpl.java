/*
 * DSA private key that keeps its secret x in a BigIntBuffer while the superclass holds the domain
 * parameters. getKeyParameters joins both into a DSAPrivateKeyParameters.
 */
package app.ble;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;

public class DsaPrivateKeyImpl extends DsaKeyImpl implements DsaPrivateKey {

    public BigIntBuffer dsaKey = new BigIntBuffer();

    public DsaPrivateKeyImpl(DSAPrivateKeyParameters params) {
        super(params);
        setKeyParameters(params);
    }

    public DsaPrivateKeyImpl(short size) {
        // Type byte 8 matches KeyBuilder.ID_8, which builds this class.
        super((byte) 8, size);
    }

    @Override
    public boolean isReady() {
        // Ready only when the superclass is ready and x has been set.
        return super.isReady() && dsaKey.isSet();
    }

    @Override
    public void setX(byte[] data, short off, short len) throws ResponseException {
        dsaKey.setFrom(data, off, len);
    }

    @Override
    public CipherParameters getKeyParameters() {
        if (!isReady()) {
            // An unready key raises code 2 instead of building parameters.
            ResponseException.raise((short) 2);
        }
        return new DSAPrivateKeyParameters(dsaKey.toBigInteger(),
                ((DSAKeyParameters) super.getKeyParameters()).getParameters());
    }

    @Override
    public void setKeyParameters(CipherParameters params) {
        dsaKey.setBigInteger(((DSAPrivateKeyParameters) params).getX());
    }

    @Override
    public short getX(byte[] hash, short off) {
        return dsaKey.copyTo(hash, off);
    }

    @Override
    public void reset() {
        super.reset();
        // Clears x as well as the superclass state.
        dsaKey.clear();
    }
}
