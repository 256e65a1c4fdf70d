package app.ble;

/** A response APDU's bytes: data, then SW1 SW2. */
public class RawResponse {
    private final byte[] data;

    public RawResponse(byte[] data) {
        this.data = data;
    }

    /**
     * Returns a copy, so callers can't change the stored bytes.
     */
    public byte[] getData() {
        return data.clone();
    }
}
