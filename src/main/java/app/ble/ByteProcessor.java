/*
 * Declares a processor that writes a block at an offset and reads single bytes.
 */
package app.ble;

public interface ByteProcessor extends ProcessorBase {

    void writeBlock(byte[] data, short offset) throws ResponseException,
            NullPointerException, ArrayIndexOutOfBoundsException;

    byte readByte(byte[] data, short offset) throws ResponseException;

}
