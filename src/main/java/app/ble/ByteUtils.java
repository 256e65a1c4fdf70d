package app.ble;

import java.nio.ByteBuffer;
import java.util.UUID;

/** Byte forms of values. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The UUID's 16 bytes, most significant first. */
    public static byte[] uuidToBytes(UUID uuid) {
        // Eight bytes of the high half, then eight of the low, each big-endian as ByteBuffer
        // writes by default.
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }
}
