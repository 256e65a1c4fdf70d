package app.ble;

/** A key of the card runtime. */
public interface StateReader {
    /** Whether the key's value has been set. */
    boolean isReady();
}
