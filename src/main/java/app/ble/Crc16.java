/*
 * Computes a CRC-16 one byte at a time, least significant bit first, across any number of update
 * calls. doFinal adds its own data, writes the complemented result and starts again from FFFF for
 * the next message.
 */
package app.ble;

/** The ISO 3309 CRC-16 checksum (polynomial 0x1021 bit-reversed, initial value from init or FFFF, result complemented). */
public class Crc16 extends Checksum {
    private static final short LENGTH = 2;
    private int crc = 0xFFFF;

    @Override
    public void init(byte[] initVector, short offset, short length) throws ResponseException {
        // Only a two-byte seed is accepted; any other length raises reason 1.
        if (length != LENGTH) {
            ResponseException.raise((short) 1);
        }
        crc = CardUtil.getShort(initVector, offset) & 0xFFFF;
    }

    @Override
    public void update(byte[] data, short offset, short length) {
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                // 0x8408 is 0x1021 with its bits reversed, matching the right shift.
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0x8408 : crc >>> 1;
            }
        }
    }

    @Override
    public short doFinal(byte[] data, short offset, short length, byte[] output, short outputOffset) {
        update(data, offset, length);
        int result = ~crc & 0xFFFF;
        // The low byte comes first: a result of 0x1234 is written as 34 12.
        output[outputOffset] = (byte) result;
        output[outputOffset + 1] = (byte) (result >> 8);
        crc = 0xFFFF;
        return LENGTH;
    }

    @Override
    public byte getId() {
        return 1;
    }
}
