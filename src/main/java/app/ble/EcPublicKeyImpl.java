/*
 * Keeps the point W as bytes beside the curve data of EcKeyImpl, and is ready once isComplete
 * holds and W is set. getKeyParameters decodes those bytes on the curve on every call, so a setW
 * takes effect on the next call.
 */
package app.ble;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/** An EC public key of the card runtime (types 9 and 11): the point W, on the key's curve. */
public class EcPublicKeyImpl extends EcKeyImpl implements EcPublicKey {
    private final BigIntBuffer w = new BigIntBuffer();

    public EcPublicKeyImpl(byte keyType, short fieldBits) {
        super(keyType, fieldBits);
    }

    public EcPublicKeyImpl(ECPublicKeyParameters params) {
        super(params);
        // Stores the Bouncy Castle point in its encoded form.
        w.setBytes(params.getQ().getEncoded());
    }

    @Override
    public boolean isReady() {
        return isComplete() && w.isSet();
    }

    @Override
    public void setW(byte[] point, short offset, short length) {
        w.setFrom(point, offset, length);
    }

    @Override
    public short getW(byte[] output, short offset) {
        return w.copyTo(output, offset);
    }

    public ECPublicKeyParameters getKeyParameters() {
        if (!isReady()) {
            ResponseException.raise((short) 2);
        }
        ECDomainParameters domain = toDomainParameters();
        // decodePoint needs the bytes to be an encoding this curve accepts; otherwise it throws.
        return new ECPublicKeyParameters(domain.getCurve().decodePoint(w.toBytes((byte) 1)), domain);
    }

    @Override
    public void clear() {
        super.clear();
        w.clear();
    }
}
