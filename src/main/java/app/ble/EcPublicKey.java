package app.ble;

/**
 * An EC public key of the card runtime: both an {@link EcKey} and a {@link PublicKey}, with the point W.
 *
 * @see EcKey
 */
public interface EcPublicKey extends EcKey, PublicKey {

  /**
   * Sets the point W.
   *
   * @param point Buffer holding the point.
   * @param offset Offset of the point in the buffer.
   * @param length Length of the point.
   * @exception ResponseException error while setting the point.
   */
  void setW(byte[] point, short offset, short length) throws ResponseException;

  /**
   * Copies the point W into the given buffer.
   *
   * @param buffer Buffer to use.
   * @param offset Position in the buffer.
   * @exception ResponseException error while reading the point.
   */
  short getW(byte[] buffer, short offset) throws ResponseException;
}
