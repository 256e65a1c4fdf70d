/*
 * Splits a raw command byte array into the four header bytes, a length byte at index 4, body bytes
 * from index 5 and an optional trailing byte kept apart in le, exposed through the ValueReader
 * getters.
 */
package app.ble;

import java.util.Arrays;

public class ApduCommandParser implements ValueReader {

    private byte le = 0;
    private byte[] data;

    /**
     * A trailing byte is split off when the input is exactly 5 bytes or longer than 5 plus its
     * index-4 length; e.g. 8 bytes with data[4]=2 keep 7 bytes, and readBytes yields 2 of them.
     */
    public ApduCommandParser(byte[] data) {
        if( data.length == 5 ) {
            this.data = Arrays.copyOf(data, data.length - 1);
            this.le = data[data.length - 1];
        } else if (data.length > 4 && data.length > 5 + (data[4] & 0xff) ) {
            this.data = Arrays.copyOf(data, data.length - 1);
            this.le = data[data.length - 1];
        } else {
            this.data = Arrays.copyOf(data, data.length);
        }
    }

    /**
     * Returns 0 for a 5-byte input, because its last byte goes to le and only 4 bytes stay in
     * data.
     */
    @Override
    public int readInt() {
        if (data.length > 4 )
            return (data[4] & 0xff);
        return 0;
    }

    @Override
    public byte readByte() {
        return data[2];
    }

    @Override
    public byte[] readBytes() {
        return Arrays.copyOfRange (data, Math.min(5, data.length), data.length);
    }

    @Override
    public byte readFlag() {
        return data[3];
    }

    @Override
    public byte readStatus() {
        return data[1];
    }

    @Override
    public short readShort() {
        // The byte widens with its sign, so a trailing 0x80 reads as -128.
        return le;
    }

    @Override
    public byte readType() {
        return data[0];
    }
}
