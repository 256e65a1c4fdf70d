package app.ble;

import com.assaabloy.seos.access.util.SeosException;

import java.security.MessageDigest;
import java.util.Arrays;

/** Secure-messaging MACs: an 8-byte truncation of the CMAC, compared in constant time. */
public final class MacUtils {
    private MacUtils() {
    }

    public static byte[] truncateMac(byte[] mac) {
        // Keeps the first MAC_LENGTH bytes; a shorter input is padded with zeros.
        return Arrays.copyOf(mac, CryptogramCodec.MAC_LENGTH);
    }

    public static void verify(byte[] expected, byte[] actual) {
        // Arrays of different lengths also fail.
        if (!MessageDigest.isEqual(expected, actual)) {
            throw new SeosException("MAC verification failed");
        }
    }
}
