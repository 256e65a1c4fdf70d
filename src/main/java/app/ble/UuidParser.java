/*
 * Walks a BLE scan record's length, type and data fields and returns the service UUID of the first
 * field that lists one, widening 16- and 32-bit forms over the Bluetooth Base UUID.
 */
package app.ble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/** The first service UUID a scan record lists (16-, 32- or 128-bit), or null. */
public final class UuidParser {

    private static final long BASE_LSB = 0x800000805F9B34FBL;

    private UuidParser() {
    }

    public static UUID parseUuid(byte[] scanRecord) {
        int i = 0;
        while (i + 1 < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            // A zero length marks the padding after the last field, and a field reaching past the
            // array ends the walk with null.
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            ByteBuffer field = ByteBuffer.wrap(scanRecord, i + 2, length - 1).order(ByteOrder.LITTLE_ENDIAN);
            if ((type == 0x02 || type == 0x03) && length >= 3) {
                // Bytes 0D 18 read little-endian as 0x180D, giving
                // 0000180d-0000-1000-8000-00805f9b34fb.
                return new UUID((long) (field.getShort() & 0xFFFF) << 32 | 0x1000, BASE_LSB);
            }
            if ((type == 0x04 || type == 0x05) && length >= 5) {
                return new UUID((field.getInt() & 0xFFFFFFFFL) << 32 | 0x1000, BASE_LSB);
            }
            if ((type == 0x06 || type == 0x07) && length >= 17) {
                // A 128-bit value is stored little-endian, so its low half comes first.
                long lsb = field.getLong();
                return new UUID(field.getLong(), lsb);
            }
            i += length + 1;
        }
        return null;
    }
}
