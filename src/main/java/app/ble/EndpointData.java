package app.ble;

/**
 * The endpoint's data object on the Seos applet, written by the TSM at personalization: its first
 * byte is the code of the TSM environment the endpoint belongs to.
 */
public class EndpointData {
    public static final int DATA_OBJECT_ID = 1;
    /**
     * -1 never comes from data, because the first byte is read as 0..255.
     */
    public static final EndpointData EMPTY = new EndpointData(-1);

    private final int environmentCode;

    private EndpointData(int environmentCode) {
        this.environmentCode = environmentCode;
    }

    public static EndpointData fromSeosData(byte[] seosData) {
        // An empty array gives EMPTY. The byte is read unsigned, so 0xFF gives 255.
        return seosData.length == 0 ? EMPTY : new EndpointData(seosData[0] & 0xff);
    }

    public int getEnvironmentCode() {
        return environmentCode;
    }
}
