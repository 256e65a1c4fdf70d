package app.ble;

/** A key of the card runtime. */
public interface Key {
    /** Whether the key's value has been set. */
    boolean isReady();
}
