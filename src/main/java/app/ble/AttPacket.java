package app.ble;

/**
 * One ATT packet: a header byte (packet type in the top three bits, index in the low five) and its data.
 * WRITE packets carry an end-of-transaction message; the others are the fragments of one message.
 */
public class AttPacket {

    public enum PacketType {
        /**
         * The ordinals are the wire codes, so reordering these changes the protocol.
         */
        WRITE, SINGLE, FIRST, MIDDLE, LAST;

        public static PacketType fromByte(byte header) {
            // The top three bits give 0..7, but only 0..4 name a type; e.g. 0xA3 gives 5 and is
            // rejected.
            int code = (header & 0xff) >> 5;
            if (code >= values().length) {
                throw new IllegalArgumentException("packet type " + code);
            }
            return values()[code];
        }
    }

    private final PacketType type;
    private final int index;
    private final byte[] data;

    public AttPacket(PacketType type, int index, byte[] data) {
        this.type = type;
        this.index = index;
        this.data = data;
    }

    public PacketType getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    /** The packet as it goes over the air: header byte, then data. */
    public byte[] getPayload() {
        byte[] bytes = new byte[data.length + 1];
        // The index keeps only its low five bits; e.g. FIRST (2) with index 3 gives 0x43.
        bytes[0] = (byte) (type.ordinal() << 5 | index & 0x1f);
        System.arraycopy(data, 0, bytes, 1, data.length);
        return bytes;
    }

    public boolean isLast() {
        return type == PacketType.WRITE;
    }

    public int getMessageId() {
        return index;
    }
}
