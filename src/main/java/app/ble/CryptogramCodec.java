package app.ble;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

public final class CryptogramCodec {

    /**
     * These are returned only when testing is true. They are 16 and 8 bytes long, matching
     * CRYPTOGRAM_LENGTH and MAC_LENGTH.
     */
    private static final byte[] DEFAULT_RANDOM_A = HexUtils.toBytes("81828384858687888990919293949596");
    private static final byte[] DEFAULT_RANDOM_B = HexUtils.toBytes("8181818181818181");

    public static final int CRYPTOGRAM_LENGTH = 16;
    public static final int MAC_LENGTH = 8;

    private CryptogramCodec() {
    }

    public static byte[] generateRandom16(boolean testing) {
        return randomOrCopy(testing, DEFAULT_RANDOM_A, CRYPTOGRAM_LENGTH);
    }

    public static byte[] generateRandom8(boolean testing) {
        return randomOrCopy(testing, DEFAULT_RANDOM_B, MAC_LENGTH);
    }

    /**
     * Verifies the MAC of the authentication template in the response and decrypts
     * its data with a zero IV.
     */
    public static byte[] decryptAuthResponse(byte[] rapdu, SymmetricKeyPair keyPair) {
        AuthResponse response = AuthResponse.parse(rapdu);
        if (!response.hasTag(AuthResponse.TEMPLATE_TAG)) {
            throw new SeosException("Invalid response, expected response tag in the authentication template");
        }
        // The template value is E followed by an 8-byte MAC over E. A value shorter than 8 bytes
        // makes Arrays.copyOf throw NegativeArraySizeException.
        byte[] eMacE = response.getValue(AuthResponse.TEMPLATE_TAG);
        byte[] e = Arrays.copyOf(eMacE, eMacE.length - MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(eMacE, eMacE.length - MAC_LENGTH, eMacE.length);

        // The MAC is checked before E is decrypted. Decryption uses a zero IV and no padding.
        MacUtils.verify(MacUtils.truncateMac(keyPair.macKey().cmac(e)), mac);
        byte[] iv = new byte[keyPair.encryptionAlgorithm().blockSize()];
        return keyPair.encryptionKey().decrypt(e, iv, false);
    }

    /**
     * Decrypts an auth response and verifies the R.ICC cryptogram against a counter value
     * and the R.IFD value.
     *
     * @return the decrypted payload
     */
    public static byte[] authenticateWithCounter(byte[] rapdu, SymmetricKeyPair keyPair, short nicc, byte[] expectedRifd) {
        byte[] decrypted = decryptAuthResponse(rapdu, keyPair);
        // Bytes 0..7 are R.ICC and bytes 8..15 are R.IFD; any bytes past 16 are returned
        // unchecked. If the result is shorter than 16 bytes, copyOfRange fills the rest with
        // zeros.
        byte[] rIcc = Arrays.copyOfRange(decrypted, 0, MAC_LENGTH);
        byte[] rIfd = Arrays.copyOfRange(decrypted, MAC_LENGTH, CRYPTOGRAM_LENGTH);

        verifyCryptogramWithCounter(keyPair, rIcc, nicc, "R.ICC");
        validateCryptogramData(rIfd, expectedRifd, "R.IFD");
        return decrypted;
    }

    /**
     * Decrypts an auth response and verifies that R.ICC and R.IFD equal the expected values.
     *
     * @return the decrypted payload
     */
    public static byte[] authenticateAndVerify(byte[] rapdu, SymmetricKeyPair keyPair, byte[] expectedRicc, byte[] expectedRifd) {
        byte[] decrypted = decryptAuthResponse(rapdu, keyPair);
        validateCryptogramData(Arrays.copyOfRange(decrypted, 0, MAC_LENGTH), expectedRicc, "R.ICC");
        validateCryptogramData(Arrays.copyOfRange(decrypted, MAC_LENGTH, CRYPTOGRAM_LENGTH), expectedRifd, "R.IFD");
        return decrypted;
    }

    /**
     * Verifies cryptogram data against the cryptogram expected for a counter value. Throws
     * {@link InvalidCounterException} when the data instead matches the counter held in its
     * first two bytes.
     */
    public static void verifyCryptogramWithCounter(SymmetricKeyPair keyPair, byte[] cryptogramData, short expectedCounter, String message) {
        // On a mismatch, the first two bytes are read as a big-endian counter, so 00 2A gives 42.
        // If the data matches the cryptogram for that counter, InvalidCounterException reports it;
        // otherwise validation fails.
        if (!Arrays.equals(cryptogramData, CryptogramFactory.expected(keyPair, expectedCounter).getCryptogram())) {
            short counter = ByteBuffer.wrap(cryptogramData).getShort();
            if (Arrays.equals(cryptogramData, CryptogramFactory.expected(keyPair, counter).getCryptogram())) {
                throw new InvalidCounterException(counter);
            } else {
                throw new SeosException("Cryptogram data validation failed: " + message);
            }
        }
    }

    /**
     * Packs, encrypts with a zero IV and MACs the NOI | NICC | E_PK payload into an
     * authentication template.
     */
    public static AuthResponse buildEncryptedCryptogram(SymmetricKeyPair keyPair, byte[] NOI, byte[] NICC, byte[] E_PK) {
        FluentOutputStream payload = new FluentOutputStream()
                .write(NOI)
                .write(NICC)
                .write(E_PK);
        // The output is the encrypted payload followed by a truncated CMAC over it, which is the
        // layout decryptAuthResponse reads back.
        byte[] iv = new byte[keyPair.encryptionAlgorithm().blockSize()];
        byte[] encrypted = keyPair.encryptionKey().encrypt(payload.toByteArray(), iv, false);

        byte[] response = new FluentOutputStream()
                .write(encrypted)
                .write(MacUtils.truncateMac(keyPair.macKey().cmac(encrypted)))
                .toByteArray();
        return new AuthResponse(AuthResponse.TEMPLATE_TAG, response);
    }

    private static byte[] randomOrCopy(boolean testing, byte[] testValue, int length) {
        if (testing) {
            return ArrayUtils.copy(testValue);
        } else {
            byte[] bytes = new byte[length];
            new SecureRandom().nextBytes(bytes);
            return bytes;
        }
    }

    private static void validateCryptogramData(byte[] cryptogramData, byte[] expected, String message) {
        if (!Arrays.equals(cryptogramData, expected)) {
            throw new SeosException("Cryptogram data validation failed: " + message);
        }
    }

}
