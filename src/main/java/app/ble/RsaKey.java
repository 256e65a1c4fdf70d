/*
 * Holds one RSA key, public or private, as a modulus and an exponent in big-integer buffers,
 * filled from byte arrays or from Bouncy Castle parameters. getKeyParameters returns the Bouncy
 * Castle form once both are set, and otherwise raises reason 2.
 */
package app.ble;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/** An RSA key of the card runtime, public or private: its modulus and exponent. */
public class RsaKey extends AsymmetricKeyBase implements RsaPublicKey, PrivateKey {
    private final boolean isPrivate;
    private final BigIntBuffer modulus = new BigIntBuffer();
    private final BigIntBuffer exponent = new BigIntBuffer();

    public RsaKey(boolean isPrivate, short bits) {
        this.isPrivate = isPrivate;
        // Type code 5 marks a private key and 4 a public one.
        keyType = (byte) (isPrivate ? 5 : 4);
        fieldBits = bits;
    }

    /**
     * The private flag and the bit size come from the parameters, so a 1024-bit modulus gives
     * fieldBits 1024.
     */
    public RsaKey(RSAKeyParameters params) {
        this(params.isPrivate(), (short) params.getModulus().bitLength());
        modulus.setBigInteger(params.getModulus());
        exponent.setBigInteger(params.getExponent());
    }

    @Override
    public boolean isReady() {
        return modulus.isSet() && exponent.isSet();
    }

    @Override
    public void setModulus(byte[] buffer, short offset, short length) {
        modulus.setFrom(buffer, offset, length);
    }

    @Override
    public short getModulus(byte[] buffer, short offset) {
        return modulus.copyTo(buffer, offset);
    }

    @Override
    public void setExponent(byte[] buffer, short offset, short length) {
        exponent.setFrom(buffer, offset, length);
    }

    @Override
    public short getExponent(byte[] buffer, short offset) {
        return exponent.copyTo(buffer, offset);
    }

    public RSAKeyParameters getKeyParameters() {
        if (!isReady()) {
            ResponseException.raise((short) 2);
        }
        return new RSAKeyParameters(isPrivate, modulus.toBigInteger(), exponent.toBigInteger());
    }

    @Override
    public void clear() {
        modulus.clear();
        exponent.clear();
    }

    @Override
    public KeyGenerationParameters newKeyGenParams(SecureRandom random) {
        // A public key that already holds an exponent keeps it for generation. A private key, or
        // one without an exponent, gets 65537.
        BigInteger publicExponent = !isPrivate && exponent.isSet() ? exponent.toBigInteger() : BigInteger.valueOf(0x10001);
        return new RSAKeyGenerationParameters(publicExponent, random, fieldBits, 80);
    }
}
