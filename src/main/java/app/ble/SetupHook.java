package app.ble;

/**
 * The check the file-system applet runs before it loads a vault. The file-system applet names its
 * method by a hidden string; this class holds no method of that name.
 */
public final class SetupHook {
    /**
     * The only constructor is private, so no instance can be made.
     */
    private SetupHook() {
    }
}
