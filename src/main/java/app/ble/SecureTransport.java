package app.ble;

/**
 * Transport that is both a {@link ByteChannel} and an {@link PublicKey}.
 *
 * @see ByteChannel
 */
public interface SecureTransport extends ByteChannel, PublicKey {

  /**
   * Sends a command.
   *
   * @param command Buffer holding the command.
   * @param offset Offset of the command in the buffer.
   * @param length Length of the command.
   * @exception ResponseException error while sending the command.
   */
  void sendCommand(byte[] command, short offset, short length) throws ResponseException;

  /**
   * Processes a command with the given buffer.
   *
   * @param response Buffer to use.
   * @param length Position in the buffer.
   * @exception ResponseException error while processing the command.
   */
  short processCommand(byte[] response, short length) throws ResponseException;
}
