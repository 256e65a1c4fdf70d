package app.ble;

/** A message sent in one WRITE packet, its first byte the message id. */
public class RawMessage {

    private final int messageId;
    private byte[] payload;

    public RawMessage(int messageId) {
        this.messageId = messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Only the low eight bits of the id survive, e.g. id 0x1A3 gives prefix 0xA3.
     */
    public byte getPrefix() {
        return (byte) messageId;
    }
}
