package app.ble;

/**
 * StringDecoder's decoding under the name its callers use.
 */
public final class Iapetus extends StringDecoder {
}
