/*
 * Wraps Bouncy Castle signers as a card-runtime Signature. The constructor accepts profiles 9, 10,
 * 11 and 17. initNoIv takes key parameters matching the profile's family, EC keys for 17 and RSA
 * or RSA-CRT keys otherwise, and builds a fresh signer for signing or verifying. update feeds
 * data, then doFinal or verify finishes. Before initNoIv, update, doFinal, verify and getMacSize
 * raise reason 4 through signer(). Failures surface as ResponseException reasons.
 */
package app.ble;

import java.util.Arrays;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * The card runtime's public-key signatures on Bouncy Castle: RSA with SHA-1 and ISO 9796-2 (9),
 * RSA PKCS#1 with SHA-1 (10) or MD5 (11), ECDSA with SHA-1 (17). Mode 1 signs, mode 2 verifies.
 */
public class AsymmetricSigner extends Signature {
    private static final byte MODE_SIGN = 1;
    private static final byte MODE_VERIFY = 2;

    private final byte profile;
    private Signer signer;
    private short signatureLength;

    public AsymmetricSigner(byte profile) {
        if (profile != 9 && profile != 10 && profile != 11 && profile != 17) {
            ResponseException.raise((short) 3);
        }
        this.profile = profile;
    }

    @Override
    public void initNoIv(Key key, byte mode) {
        // A key that is not ready has no parameters to sign with, so reason 2 is raised before the
        // mode is checked.
        if (key == null || !key.isReady()) {
            ResponseException.raise((short) 2);
        }
        if (mode != MODE_SIGN && mode != MODE_VERIFY) {
            ResponseException.raise((short) 1);
        }
        CipherParameters parameters;
        if (profile == 17 && key instanceof EcPrivateKeyImpl) {
            parameters = ((EcPrivateKeyImpl) key).getKeyParameters();
        } else if (profile == 17 && key instanceof EcPublicKeyImpl) {
            parameters = ((EcPublicKeyImpl) key).getKeyParameters();
        } else if (profile != 17 && key instanceof RsaKey) {
            parameters = ((RsaKey) key).getKeyParameters();
        } else if (profile != 17 && key instanceof RsaCrtKey) {
            parameters = ((RsaCrtKey) key).getKeyParameters();
        } else {
            ResponseException.raise((short) 1);
            // The compiler sees raise as an ordinary call, so this return keeps parameters
            // definitely assigned.
            return;
        }
        AsymmetricKeyBase base = (AsymmetricKeyBase) key;
        // Field bits round up to whole bytes. A 2048-bit RSA key gives 256. A 256-bit EC key gives
        // 2*32+8 = 72, room for the DER pair of two 32-byte integers with its tag and length
        // bytes.
        signatureLength = (short) (profile == 17 ? 2 * ((base.fieldBits + 7) / 8) + 8 : (base.fieldBits + 7) / 8);
        signer = profile == 9 ? new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true)
                : profile == 10 ? new RSADigestSigner(new SHA1Digest())
                : profile == 11 ? new RSADigestSigner(new MD5Digest())
                : new DSADigestSigner(new ECDSASigner(), new SHA1Digest());
        // The mode flag decides whether the new signer signs or verifies.
        signer.init(mode == MODE_SIGN, parameters);
    }

    /** These algorithms take no parameters. */
    @Override
    public void init(Key key, byte mode, byte[] parameters, short offset, short length) {
        ResponseException.raise((short) 1);
    }

    private Signer signer() {
        if (signer == null) {
            ResponseException.raise((short) 4);
        }
        return signer;
    }

    @Override
    public short getMacSize() {
        signer();
        return signatureLength;
    }

    @Override
    public void update(byte[] data, short offset, short length) {
        signer().update(data, offset, length);
    }

    @Override
    public short doFinal(byte[] data, short offset, short length, byte[] output, short outputOffset) {
        // update goes through signer(), so an uninitialized signer raises reason 4 before the
        // direct field use below.
        update(data, offset, length);
        try {
            byte[] signature = signer.generateSignature();
            // The caller's output must have room for signature.length bytes at outputOffset.
            System.arraycopy(signature, 0, output, outputOffset, signature.length);
            return (short) signature.length;
        } catch (CryptoException | IllegalStateException e) {
            ResponseException.raise((short) 5);
            return 0;
        }
    }

    @Override
    public boolean verify(byte[] data, short offset, short length, byte[] signature, short signatureOffset, short signatureLength) {
        update(data, offset, length);
        // Only the signatureLength bytes from signatureOffset are checked, copied out because
        // Signer takes a whole array.
        return signer.verifySignature(Arrays.copyOfRange(signature, signatureOffset, signatureOffset + signatureLength));
    }

    @Override
    public byte getMode() {
        // Returns the profile number, not the sign or verify mode.
        return profile;
    }
}
