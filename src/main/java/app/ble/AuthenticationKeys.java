/*
 * Holds the two random values and two keys produced by an authentication exchange. Null or empty
 * arrays are rejected, and each array is copied both when it is stored and when it is read back.
 */
package app.ble;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

public class AuthenticationKeys {

    private final byte[] randomIfd;

    private final byte[] randomIcc;

    private final byte[] keyIfd;

    private final byte[] keyIcc;

    public AuthenticationKeys(final byte[] randomIfd, final byte[] randomIcc, final byte[] keyIfd, final byte[] keyIcc) {
        super();

        // Checks run in argument order, so the first null or empty array is the one reported.
        requireNonEmpty("randomIfd", randomIfd);
        requireNonEmpty("randomIcc", randomIcc);
        requireNonEmpty("keyIfd", keyIfd);
        requireNonEmpty("keyIcc", keyIcc);

        this.randomIfd = Arrays.copyOf(randomIfd, randomIfd.length);
        this.randomIcc = Arrays.copyOf(randomIcc, randomIcc.length);
        this.keyIfd = Arrays.copyOf(keyIfd, keyIfd.length);
        this.keyIcc = Arrays.copyOf(keyIcc, keyIcc.length);
    }

    /**
     * Throws SeosException with a message that starts with the given name, so a caller can tell
     * which of the four arrays was empty.
     */
    private static void requireNonEmpty(final String name, final byte[] param) {
        if (param == null || param.length == 0) {
            throw new SeosException(name + " generated during authentication is empty");
        }
    }

    public byte[] getKeyIcc() {
        return Arrays.copyOf(keyIcc, keyIcc.length);
    }

    public byte[] getRandomIcc() {
        return Arrays.copyOf(randomIcc, randomIcc.length);
    }

    public byte[] getRandomIfd() {
        return Arrays.copyOf(randomIfd, randomIfd.length);
    }

    public byte[] getKeyIfd() {
        return Arrays.copyOf(keyIfd, keyIfd.length);
    }

}
