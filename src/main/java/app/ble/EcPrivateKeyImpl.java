/*
 * Keeps the scalar S beside the curve data of EcKeyImpl. The key is usable only once isComplete
 * holds and S is set; getKeyParameters then joins S with the curve's domain parameters. update
 * writes S and doFinal copies it out.
 */
package app.ble;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

/** An EC private key of the card runtime (types 10 and 12): the scalar S, on the key's curve. */
public class EcPrivateKeyImpl extends EcKeyImpl implements EcPrivateKey {
    private final BigIntBuffer s = new BigIntBuffer();

    public EcPrivateKeyImpl(byte keyType, short fieldBits) {
        super(keyType, fieldBits);
    }

    public EcPrivateKeyImpl(ECPrivateKeyParameters params) {
        super(params);
        s.setBigInteger(params.getD());
    }

    @Override
    public boolean isReady() {
        return isComplete() && s.isSet();
    }

    @Override
    public void update(byte[] value, short offset, short length) {
        s.setFrom(value, offset, length);
    }

    @Override
    public short doFinal(byte[] output, short offset) {
        return s.copyTo(output, offset);
    }

    public ECPrivateKeyParameters getKeyParameters() {
        // Raises reason 2 when the curve data or S is missing.
        if (!isReady()) {
            ResponseException.raise((short) 2);
        }
        return new ECPrivateKeyParameters(s.toBigInteger(), toDomainParameters());
    }

    @Override
    public void clear() {
        // Clears the inherited curve data as well as S.
        super.clear();
        s.clear();
    }
}
