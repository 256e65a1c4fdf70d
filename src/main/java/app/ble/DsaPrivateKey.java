package app.ble;

/** A DSA private key of the card runtime: a DSA key that is a private key, with the value X. */
public interface DsaPrivateKey extends DsaKey, PrivateKey {

  /**
   * Sets the value X.
   *
   * @param buffer Buffer holding the value.
   * @param offset Offset of the value in the buffer.
   * @param length Length of the value.
   */
  void setX(byte[] buffer, short offset, short length) throws ResponseException;

  /**
   * Copies the value X into the given buffer.
   *
   * @param buffer Where to place the value.
   * @param offset Offset in the buffer.
   */
  short getX(byte[] buffer, short offset) throws ResponseException;
}
