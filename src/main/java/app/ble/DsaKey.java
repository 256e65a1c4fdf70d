package app.ble;

/** A DSA key of the card runtime. */
public interface DsaKey extends Key {
}
