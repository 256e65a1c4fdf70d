package app.ble;

/** A DSA key of the card runtime. */
public interface BlockTransformer extends Key {
}
