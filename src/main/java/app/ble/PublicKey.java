package app.ble;

/**
 * A public key of the card runtime, a marker that adds nothing to Key.
 */
public interface PublicKey extends Key {

}
