package app.ble;

/** A secret key of the card runtime. */
public interface ProcessorBase extends Key {
}
