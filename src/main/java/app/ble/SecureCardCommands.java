package app.ble;

/** Block transformer that can also send and receive blocks. */
public interface SecureCardCommands extends DsaKey, PrivateKey {

  /**
   * Sends a block.
   *
   * @param responseApdu Buffer holding the block.
   * @param index Offset of the block in the buffer.
   * @param length Length of the block.
   */
  void update(byte[] responseApdu, short index, short length) throws ResponseException;

  /**
   * Receives a block.
   *
   * @param buffer Where to place the received block.
   * @param index Offset in the buffer.
   */
  short sign(byte[] buffer, short index) throws ResponseException;
}
