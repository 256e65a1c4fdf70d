package app.ble;

/** Read and write operations on byte buffers. */
public interface SecureCommandSet extends PrivateKey {

  void writeUint16(byte[] buf, short startOffset, short val) throws ResponseException;

  short readUint16(byte[] buf, short startOffset) throws ResponseException;

  void writeUint8(byte[] buf, short startOffset, short val) throws ResponseException;

  short readUint8(byte[] buf, short startOffset) throws ResponseException;

  short readBlock(byte[] buf, short blockSize) throws ResponseException;

  void writeBlock(byte[] buf, short index, short message) throws ResponseException;

  void writeFrame(byte[] buf, short macontainer, short buffer) throws ResponseException;

  short readFrame(byte[] buffer, short signature) throws ResponseException;

  void writeBytes(byte[] message, short signature, short length) throws ResponseException;

  short readBytes(byte[] given, short error) throws ResponseException;
}
