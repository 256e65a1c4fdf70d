package app.ble;

public interface VaultStore {

    /**
     * Reset the Vault to the initial state.
     */
    void initialize();

    /**
     * Save records to the secure store.
     *
     * @return boolean, true if data has changed
     */
    boolean commitRecords(byte[][] records);

    /**
     * Get the current applet state.
     */
    VaultImage readState();
}
