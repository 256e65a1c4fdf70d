package app.ble;

public interface ByteCodec extends SecureElementError {

  void writeByteAt(byte[] buffer, short index) throws ResponseException, NullPointerException, ArrayIndexOutOfBoundsException;
  byte readByteAt(byte[] buffer, short index) throws ResponseException;
}
