package app.ble;

/** Scanning runs while the screen is on. */
public final class PowerPolicy {
    private PowerPolicy() {
    }

    /**
     * Only the screen state counts; nothing else blocks scanning here.
     */
    public static boolean isAllowed(boolean screenOn) {
        return screenOn;
    }
}
