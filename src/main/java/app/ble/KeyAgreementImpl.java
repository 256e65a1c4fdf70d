/*
 * init must come before generateSecret. init keeps the Bouncy Castle parameters of an
 * EcPrivateKeyImpl. generateSecret decodes the peer's encoded point on that key's curve and runs
 * plain or cofactor ECDH. It then pads the shared x to the field size and hashes it unless the
 * algorithm is plain.
 */
package app.ble;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHCBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

/**
 * The card runtime's EC Diffie-Hellman key agreement on Bouncy Castle: the SHA-1 of the shared
 * x coordinate (1), the same with the cofactor (2), or the x coordinate itself (3).
 */
public class KeyAgreementImpl extends KeyAgreement {
    private final byte algorithm;
    private ECPrivateKeyParameters privateKey;

    public KeyAgreementImpl(byte algorithm) {
        // Only 1 to 3 pass; any other value raises reason 3.
        if (algorithm < ALG_EC_SVDP_DH || algorithm > ALG_EC_SVDP_DH_PLAIN) {
            ResponseException.raise((short) 3);
        }
        this.algorithm = algorithm;
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public void init(PrivateKey key) {
        // Other key classes cannot give the ECPrivateKeyParameters the agreement needs, so they
        // raise reason 1.
        if (!(key instanceof EcPrivateKeyImpl)) {
            ResponseException.raise((short) 1);
        }
        privateKey = ((EcPrivateKeyImpl) key).getKeyParameters();
    }

    /** Agrees on a secret with the other side's public point; returns its length. */
    @Override
    public short generateSecret(byte[] data, short offset, short length, byte[] output, short outOffset) {
        // Calling this before init leaves no key to agree with, so it raises reason 4.
        if (privateKey == null) {
            ResponseException.raise((short) 4);
        }
        BasicAgreement agreement = algorithm == ALG_EC_SVDP_DHC ? new ECDHCBasicAgreement() : new ECDHBasicAgreement();
        agreement.init(privateKey);
        ECPublicKeyParameters other;
        try {
            // The peer's point is decoded on the private key's own curve; bytes that are not a
            // valid encoding make decodePoint throw IllegalArgumentException, which becomes reason
            // 1.
            other = new ECPublicKeyParameters(privateKey.getParameters().getCurve().decodePoint(Arrays.copyOfRange(data, offset, offset + length)), privateKey.getParameters());
        } catch (IllegalArgumentException e) {
            ResponseException.raise((short) 1);
            return 0;
        }
        BigInteger x = agreement.calculateAgreement(other);
        // Left-pads x with zeros to the field size, for example 32 bytes on a 256-bit curve, so a
        // leading zero byte does not shorten the secret.
        byte[] secret = BigIntegers.asUnsignedByteArray(agreement.getFieldSize(), x);
        // Algorithms 1 and 2 give the 20-byte SHA-1 of those bytes; algorithm 3 gives the padded x
        // itself.
        if (algorithm != ALG_EC_SVDP_DH_PLAIN) {
            SHA1Digest digest = new SHA1Digest();
            digest.update(secret, 0, secret.length);
            secret = new byte[digest.getDigestSize()];
            digest.doFinal(secret, 0);
        }
        // output must have room for secret.length bytes from outOffset on.
        System.arraycopy(secret, 0, output, outOffset, secret.length);
        return (short) secret.length;
    }
}
