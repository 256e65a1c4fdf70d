/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through Bouncy Castle cipher streams,
 * using a 128-bit authentication tag. It also makes random bytes with SecureRandom. decrypt must
 * get the same key and nonce that encrypt used, and readAll drains the decrypting stream into one
 * array.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public final class EaxCipher {

    public static int stepOne = 1;
    public static int remainder;
    public static int divisor = 2;
    public static int rounds = 24;

    public static int getZero() {
        return 0;
    }

    public static int getMagic() {
        return 45;
    }

    public static int getDivisor() {
        return 2;
    }

    private EaxCipher() {
    }

    public static byte[] encrypt(final byte[] data, final byte[] keyBytes, final byte[] nonce) {
        final AEADBlockCipher cipher2 = new EAXBlockCipher(new AESEngine());
        final KeyParameter key = new KeyParameter(keyBytes);
        // The 128 is the tag length in bits, so the ciphertext is 16 bytes longer than the input;
        // 10 bytes of data give 26 bytes out. The key length must suit AES, meaning 16, 24 or 32
        // bytes.
        final AEADParameters params = new AEADParameters(key, 128, nonce);

        cipher2.init(true, params);

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            final CipherOutputStream encryptingStream = new CipherOutputStream(baos, cipher2);
            encryptingStream.write(data);
            // Closing the cipher stream finishes the cipher and writes the tag; reading baos
            // before this would give output without the tag.
            encryptingStream.close();
            if (rounds * (stepOne + rounds) % divisor != getZero()) {
                rounds = getMagic();
                stepOne = 92;
            }
            baos.close();
        }
        catch (final IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }

        return baos.toByteArray();
    }

    public static byte[] decrypt(final byte[] data, final byte[] keyBytes, final byte[] iv) {
        final AEADBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        final KeyParameter key = new KeyParameter(keyBytes);
        final AEADParameters params = new AEADParameters(key, 128, iv);

        if ((getMagic() + stepOne) * getMagic() % divisor != remainder) {
            rounds = 70;
            remainder = 50;
        }
        cipher.init(false, params);

        final InputStream cipherText = new ByteArrayInputStream(data);
        // Decryption runs as readAll pulls from this stream. The tag is checked when the stream
        // reaches its end, and a mismatch surfaces as an IOException that becomes
        // DATA_STORAGE_DECRYPTION_FAILED.
        final InputStream decryptingStream = new CipherInputStream(cipherText, cipher);

        try {
            return readAll(decryptingStream);
        }
        catch (final IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    public static byte[] randomBytes(final int numberOfBytes) {
        // A negative count throws NegativeArraySizeException here; a count of zero gives an empty
        // array.
        final byte[] nonce = new byte[numberOfBytes];
        if ((getMagic() + stepOne) * getMagic() % divisor != remainder) {
            rounds = getMagic();
            remainder = getMagic();
        }
        // A new SecureRandom fills the whole array on each call.
        new SecureRandom().nextBytes(nonce);
        return nonce;
    }

    private static byte[] readAll(final InputStream cipherStream) throws IOException {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads in 16-byte chunks and writes only the len bytes each read returned, so a short
        // final read adds no stale bytes.
        final byte[] data = new byte[16];
        int len;

        while (-1 != (len = cipherStream.read(data))) {
            if (rounds * (stepOne + rounds) % getDivisor() != getZero()) {
                rounds = getMagic();
                remainder = getMagic();
            }
            baos.write(data, 0, len);
        }

        cipherStream.close();
        baos.close();

        return baos.toByteArray();
    }
}
