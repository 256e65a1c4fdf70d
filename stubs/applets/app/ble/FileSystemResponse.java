// Stand-in for the base of the file-system applet, the secure element's own firmware, which the
// project doesn't hold. A plain stand-in: the file's records are held in memory as they are loaded
// and written (record 0 of 512 bytes, the others of 32,767); it answers SELECT and the clear and
// initialize commands of SeosApduFactory, any other command with "instruction not supported".
package app.ble;

import com.assaabloy.seos.access.apdu.SeosApduFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class FileSystemResponse extends Applet {
    private final short fileId;
    private final List<byte[]> records = new ArrayList<>();

    protected FileSystemResponse(short fileId) {
        this.fileId = fileId;
    }

    private byte[] record(short id) {
        while (records.size() <= id) {
            records.add(new byte[records.isEmpty() ? 512 : 32767]);
        }
        return records.get(id);
    }

    public final void register(byte[] buffer, short offset, byte length) {
        initWithLength(buffer, offset, length);
    }

    @Override
    public void initialize(ApduBuffer buffer) {
        int ins = buffer.getCommand().readStatus() & 0xff;
        if (ins == SeosApduFactory.INS_CLEAR_FILE_SYSTEM) {
            records.clear();
        } else if (ins != SeosApduFactory.INS_INITIALIZE_FILE_SYSTEM && ins != 0xA4) {
            StatusException.fail((short) 0x6D00);
        }
    }

    /** The file's data at the record and offset has been written. */
    public void receive(short id, short offset, short length) {
    }

    /** Reads the record's data into data; returns the offset after it. */
    public short encodeInto(short id, short offset, byte[] data, short dataOffset, short length) {
        readInto(id, offset, data, dataOffset, length);
        return (short) (dataOffset + length);
    }

    /** Writes data into the record. */
    public void forwardChunk(short id, short offset, short length, byte[] data, short dataOffset) {
        transmit(data, dataOffset, id, offset, length);
    }

    public void readInto(short id, short offset, byte[] data, short dataOffset, short length) {
        System.arraycopy(record(id), offset, data, dataOffset, length);
    }

    public void transmit(byte[] data, short dataOffset, short id, short offset, short length) {
        System.arraycopy(data, dataOffset, record(id), offset, length);
    }

    /** Loads a stored record. */
    public void loadSegment(byte[] source, short sourceOffset, short id, short offset, short length) {
        System.arraycopy(source, sourceOffset, record(id), offset, Math.min(length, record(id).length - offset));
    }

    /** The id of the next record to load. */
    public short segmentOffset() {
        return (short) records.size();
    }

    /** Moves past a loaded record: records count as loaded when they load, so there is nothing to do. */
    public void advance(short from, short id) {
    }

    /** Loads a vault stored as one payload into the first record. */
    public void loadPayload(byte[] payload, short offset) {
        loadSegment(payload, offset, (short) 0, (short) 0, (short) (payload.length - offset));
    }

    public short getRecordCount() {
        return (short) records.size();
    }

    public void readRecord(short id, short offset, byte[] out) {
        readInto(id, offset, out, (short) 0, (short) (record(id).length - offset));
    }
}
