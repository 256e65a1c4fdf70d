/*
 * Reads and writes a public RSA key's modulus and exponent through byte arrays at a given offset.
 */
package app.ble;

public interface RsaPublicKey extends PublicKey {
  void setModulus(byte[] buffer, short offset, short length) throws ResponseException;
  short getModulus(byte[] buffer, short offset) throws ResponseException;
  void setExponent(byte[] buffer, short offset, short length) throws ResponseException;
  short getExponent(byte[] buffer, short offset) throws ResponseException;
}
