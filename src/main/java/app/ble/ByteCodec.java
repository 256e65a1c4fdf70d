/*
 * Declares reading and writing of a single byte at a short index within a buffer the caller
 * supplies.
 */
package app.ble;

public interface ByteCodec extends SecretKey {

  void writeByteAt(byte[] buffer, short index) throws ResponseException, NullPointerException, ArrayIndexOutOfBoundsException;
  byte readByteAt(byte[] buffer, short index) throws ResponseException;
}
