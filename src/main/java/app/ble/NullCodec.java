package app.ble;

/** What ResponseFactory would build; it builds none. */
public interface NullCodec {
}
