/*
 * Declares reads and writes of key data addressed by short offsets and lengths into caller byte
 * arrays. Shorts cap any offset or length at 32767.
 */
package app.ble;

/** An EC key of the card runtime: the parameters of its curve. */
public interface EcKey {

    void writeBytes(byte[] bytes, short offset, short length) throws ResponseException;

    short readLength() throws ResponseException;

    void readBytes(byte[] bytes,
                   short offset,
                   short length) throws ResponseException;

    void writeShort(short value) throws ResponseException;

    short readShort(byte[] bytes, short offset) throws ResponseException;

    /**
     * This is the only member that declares no ResponseException. Every other read and write can
     * fail, so callers must handle that around each call.
     */
    void setLimit(short limit);

    short readWord(byte[] bytes, short offset) throws ResponseException;

    void writeRange(short start, short length, short value) throws ResponseException;

    short readUnsigned(byte[] bytes, short offset) throws ResponseException;

    void writeArray(byte[] bytes, short offset, short length) throws ResponseException;

    void writeBlock(byte[] bytes, short offset, short length) throws ResponseException;

    short readCount(byte[] bytes, short offset) throws ResponseException;

    void writeSegment(byte[] bytes, short offset, short length) throws ResponseException;

    short readTag(byte[] bytes, short offset) throws ResponseException;
}
