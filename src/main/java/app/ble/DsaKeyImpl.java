/*
 * Base of the DSA keys. A key built from Bouncy Castle parameters gets its domain, its type (8
 * private, 7 public) and its field size from P. A key built from a bare type and size has no
 * domain. The domain is final, so a key of the second kind never becomes ready, and
 * getKeyParameters raises reason 2 for it.
 */
package app.ble;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;

/** A DSA key of the card runtime: its domain parameters, known when it was made from Bouncy Castle's. */
public abstract class DsaKeyImpl extends AsymmetricKeyBase implements DsaKey {
    private final DSAKeyParameters domain;

    protected DsaKeyImpl(DSAKeyParameters params) {
        domain = params;
        keyType = (byte) (params.isPrivate() ? 8 : 7);
        fieldBits = (short) params.getParameters().getP().bitLength();
    }

    protected DsaKeyImpl(byte keyType, short bits) {
        domain = null;
        this.keyType = keyType;
        fieldBits = bits;
    }

    @Override
    public boolean isReady() {
        return domain != null;
    }

    /** The domain parameters; subclasses add their key value. */
    public CipherParameters getKeyParameters() {
        if (domain == null) {
            ResponseException.raise((short) 2);
        }
        return domain;
    }

    public abstract void setKeyParameters(CipherParameters params);

    public void reset() {
    }

    @Override
    public void clear() {
        // clear goes through reset, so each subclass wipes its own value; the domain stays.
        reset();
    }

    @Override
    public KeyGenerationParameters newKeyGenParams(SecureRandom random) {
        // getKeyParameters is the subclass's, so on a public key this also needs Y to be set. Its
        // result is cast to DSAKeyParameters to reach the domain.
        return new DSAKeyGenerationParameters(random, ((DSAKeyParameters) getKeyParameters()).getParameters());
    }
}
