/*
 * Holds an RSA private key in CRT form as five big-integer buffers, which callers fill from byte
 * arrays and read back into them, and converts them into Bouncy Castle parameters. A key counts as
 * ready only when all five parts are set. getKeyParameters raises reason 2 on a key that isn't
 * ready, and clear empties every part.
 */
package app.ble;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/** An RSA private key of the card runtime in CRT form: P, Q, DP1, DQ1 and PQ (the inverse of Q mod P). */
public class RsaCrtKey extends AsymmetricKeyBase implements RsaPrivateCrtKey {
    private final BigIntBuffer p = new BigIntBuffer();
    private final BigIntBuffer q = new BigIntBuffer();
    private final BigIntBuffer dp1 = new BigIntBuffer();
    private final BigIntBuffer dq1 = new BigIntBuffer();
    private final BigIntBuffer pq = new BigIntBuffer();

    /**
     * Type code 6 marks this CRT form, next to the 4 and 5 that RsaKey uses for public and private
     * keys; bits is the size used when generating keys.
     */
    public RsaCrtKey(short bits) {
        keyType = 6;
        fieldBits = bits;
    }

    /**
     * The key size comes from the modulus bit length, so a 2048-bit modulus gives fieldBits 2048.
     * The five CRT parts are then copied; the public and private exponents are not kept.
     */
    public RsaCrtKey(RSAPrivateCrtKeyParameters params) {
        this((short) params.getModulus().bitLength());
        p.setBigInteger(params.getP());
        q.setBigInteger(params.getQ());
        dp1.setBigInteger(params.getDP());
        dq1.setBigInteger(params.getDQ());
        pq.setBigInteger(params.getQInv());
    }

    @Override
    public boolean isReady() {
        return p.isSet() && q.isSet() && dp1.isSet() && dq1.isSet() && pq.isSet();
    }

    @Override
    public void setP(byte[] buffer, short offset, short length) {
        p.setFrom(buffer, offset, length);
    }

    @Override
    public short getP(byte[] buffer, short offset) {
        return p.copyTo(buffer, offset);
    }

    @Override
    public void setQ(byte[] buffer, short offset, short length) {
        q.setFrom(buffer, offset, length);
    }

    @Override
    public short getQ(byte[] buffer, short offset) {
        return q.copyTo(buffer, offset);
    }

    @Override
    public void setDP1(byte[] buffer, short offset, short length) {
        dp1.setFrom(buffer, offset, length);
    }

    @Override
    public short getDP1(byte[] buffer, short offset) {
        return dp1.copyTo(buffer, offset);
    }

    @Override
    public void setDQ1(byte[] buffer, short offset, short length) {
        dq1.setFrom(buffer, offset, length);
    }

    @Override
    public short getDQ1(byte[] buffer, short offset) {
        return dq1.copyTo(buffer, offset);
    }

    @Override
    public void setPQ(byte[] buffer, short offset, short length) {
        pq.setFrom(buffer, offset, length);
    }

    @Override
    public short getPQ(byte[] buffer, short offset) {
        return pq.copyTo(buffer, offset);
    }

    /** The key for Bouncy Castle's CRT computation; the exponents that form doesn't hold stay zero. */
    public RSAPrivateCrtKeyParameters getKeyParameters() {
        if (!isReady()) {
            ResponseException.raise((short) 2);
        }
        // The modulus is not stored, so it is rebuilt as P times Q; for example, 61 and 53 give
        // 3233.
        return new RSAPrivateCrtKeyParameters(p.toBigInteger().multiply(q.toBigInteger()), BigInteger.ZERO, BigInteger.ZERO,
                p.toBigInteger(), q.toBigInteger(), dp1.toBigInteger(), dq1.toBigInteger(), pq.toBigInteger());
    }

    @Override
    public void clear() {
        p.clear();
        q.clear();
        dp1.clear();
        dq1.clear();
        pq.clear();
    }

    @Override
    public KeyGenerationParameters newKeyGenParams(SecureRandom random) {
        // Key generation always uses public exponent 65537 and certainty 80, at the configured bit
        // size.
        return new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), random, fieldBits, 80);
    }
}
