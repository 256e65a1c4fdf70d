package app.ble;

public interface ShortCodec extends PublicKey {
  void writeShort(byte[] buffer, short index, short value) throws ResponseException;
  short readShort(byte[] src, short offset) throws ResponseException;
  void writeShortAt(byte[] buffer, short index, short value) throws ResponseException;
  short readShortAt(byte[] src, short offset) throws ResponseException;
}
