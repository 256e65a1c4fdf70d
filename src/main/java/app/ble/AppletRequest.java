package app.ble;

import java.security.SecureRandom;

/**
 * What the software secure element installs its applets with: the file-system applet gets the id
 * of its file (the first two bytes of its parameters), the Seos applet the vault's code; and the
 * key a formatted file system is initialized with.
 */
public class AppletRequest {
    private static final byte[] FILE_SYSTEM_PARAMETERS = {0x00, 0x01};

    private final byte[] key;

    private AppletRequest(byte[] key) {
        this.key = key;
    }

    /** A request with a fresh random key. */
    public static AppletRequest create() {
        byte[] key = new byte[16];
        // Each call draws a fresh random 16-byte key.
        new SecureRandom().nextBytes(key);
        return new AppletRequest(key);
    }

    /** A request with the all-zero key. */
    public static AppletRequest createDefault() {
        return new AppletRequest(new byte[16]);
    }

    public byte[] getKey() {
        // A copy, so callers cannot alter the stored key.
        return key.clone();
    }

    /** The file-system applet's install parameters. */
    public byte[] getCbor() {
        // A copy, so callers cannot alter the shared constant.
        return FILE_SYSTEM_PARAMETERS.clone();
    }

    /** The Seos applet's install parameters for a vault of the given code. */
    public byte[] getBytesFor(int code) {
        // Only the low byte of the code is kept; e.g. 0x1234 gives {0x34}.
        return new byte[] {(byte) code};
    }
}
