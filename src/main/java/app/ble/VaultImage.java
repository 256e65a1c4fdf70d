package app.ble;

/** The vault's image: the file-system applet's records and, before they exist, the payload to load. */
public class VaultImage {
    private final byte[][] segments;
    private final byte[] payload;

    public VaultImage(byte[][] segments, byte[] payload) {
        // The arrays are kept as passed, so later changes the caller makes to them show here.
        this.segments = segments;
        this.payload = payload;
    }

    /** An empty vault. */
    public static VaultImage create() {
        // Both parts are null: hasSegments and hasPayload are false, and getCode is 0.
        return new VaultImage(null, null);
    }

    public boolean hasSegments() {
        // An empty array counts the same as null.
        return segments != null && segments.length > 0;
    }

    public byte[][] getSegments() {
        return segments;
    }

    /** The vault's code for the Seos applet: 1 when it holds records, else 0. */
    public int getCode() {
        return hasSegments() ? 1 : 0;
    }

    public boolean hasPayload() {
        return payload != null && payload.length > 0;
    }

    public byte[] getPayload() {
        return payload;
    }
}
