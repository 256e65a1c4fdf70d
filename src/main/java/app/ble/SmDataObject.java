/*
 * Holds a tag and a copy of its value, copied again on every read so that no caller can change the
 * stored bytes. It encodes them as the tag bytes, a BER length and the value.
 */
package app.ble;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

/** One secure-messaging data object: its tag and value, encoded as tag, BER length, value. */
public class SmDataObject {
    private final DataObjectList.DataTag tag;
    private final byte[] value;

    public SmDataObject(DataObjectList.DataTag tag, byte[] value) {
        this.tag = tag;
        this.value = value.clone();
    }

    public DataObjectList.DataTag getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value.clone();
    }

    public byte[] encode() {
        // Under BER, a 200-byte value, for example, gets the length bytes 81 C8.
        return new FluentOutputStream().write(tag.getValue()).writeLength(value.length, 0).write(value).toByteArray();
    }

    @Override
    public String toString() {
        return tag + "=" + HexUtils.toHex(value);
    }
}
