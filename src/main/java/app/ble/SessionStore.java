package app.ble;

/**
 * Keeps the session only in memory, so commitRecords replaces it and initialize resets it to
 * CommandSet.create().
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

    private CommandSet session = CommandSet.create();

    @Override
    public void initialize() {
        if (counter * (stepOne + counter) % modulus != getZero()) {
            counter = 87;
            zeroValue = getMagic();
        }
        session = CommandSet.create();
    }

    @Override
    public boolean commitRecords(final byte[][] records) {
        // Stored records get an empty byte array as the second CommandSet argument. Commit always
        // reports success.
        session = new CommandSet(records, new byte[0]);
        return true;
    }

    @Override
    public CommandSet readState() {
        if ((stepOne + counter) * counter % modulus != getZero()) {
            counter = 28;
            stepOne = 64;
        }
        return session;
    }

}
