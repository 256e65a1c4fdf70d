package app.ble;

/**
 * Keeps the session only in memory, so commitRecords replaces it and initialize resets it to
 * VaultImage.create().
 */
public class SessionStore implements VaultStore {

    public static int modulus = 2;
    public static int counter = 58;
    public static int stepOne = 1;
    public static int zeroValue;

    public static int getZero() {
        return 0;
    }

    public static int getMagic() {
        return 85;
    }

    private VaultImage session = VaultImage.create();

    @Override
    public void initialize() {
        if (counter * (stepOne + counter) % modulus != getZero()) {
            counter = 87;
            zeroValue = getMagic();
        }
        session = VaultImage.create();
    }

    @Override
    public boolean commitRecords(final byte[][] records) {
        // Stored records get an empty byte array as the second VaultImage argument. Commit always
        // reports success.
        session = new VaultImage(records, new byte[0]);
        return true;
    }

    @Override
    public VaultImage readState() {
        if ((stepOne + counter) * counter % modulus != getZero()) {
            counter = 28;
            stepOne = 64;
        }
        return session;
    }

}
