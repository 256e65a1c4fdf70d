/*
 * Round-trips data through EaxCipher with a random 16-byte key and nonce and expects a flipped bit
 * to fail as DATA_STORAGE_DECRYPTION_FAILED. ZeroBlockProvider's wrap must keep the length of
 * inputs that are and are not multiples of 16, change the bytes, and unwrap back to the original.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.junit.Test;

/** The storage encryption: AES-EAX payloads and the AES-CBC vault wrapping. */
public class StorageCryptoTest {
    /**
     * One random key is shared by every test in the class.
     */
    private static final byte[] KEY = EaxCipher.randomBytes(16);

    @Test
    public void eaxRoundTripsAndDetectsTampering() {
        byte[] nonce = EaxCipher.randomBytes(16);
        byte[] data = "twenty bytes of key".getBytes();
        byte[] sealed = EaxCipher.encrypt(data, KEY, nonce);
        // The output is 16 bytes longer than the input, the size of the appended authentication
        // tag.
        assertEquals(data.length + 16, sealed.length);
        assertArrayEquals(data, EaxCipher.decrypt(sealed, KEY, nonce));

        // Flipping one ciphertext bit must make decryption fail.
        sealed[3] ^= 1;
        try {
            EaxCipher.decrypt(sealed, KEY, nonce);
            fail("tampered ciphertext accepted");
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e.getErrorCode());
        }
    }

    @Test
    public void cbcWrapKeepsLengthAndUnwraps() {
        KeyProvider provider = new ZeroBlockProvider();
        // 16 and 32 are multiples of the AES block and 20 and 37 are not; each time the wrapped
        // length must equal the input length.
        for (int length : new int[] {16, 32, 20, 37}) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                // A varied byte pattern, so that wrapped output differing from its input is a real
                // check.
                data[i] = (byte) (i * 7 + 1);
            }
            byte[] wrapped = provider.wrap(data);
            assertEquals(length, wrapped.length);
            assertFalse(Arrays.equals(data, wrapped));
            assertArrayEquals("length " + length, data, provider.unwrap(wrapped));
        }
    }
}
