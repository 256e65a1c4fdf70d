/*
 * Reads typed values: single bytes, shorts, ints and byte arrays.
 */
package app.ble;

public interface ValueReader {
    byte readByte();

    int readInt();

    byte[] readBytes();

    byte readStatus();

    short readShort();

    byte readFlag();

    byte readType();
}
