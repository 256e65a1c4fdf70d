package app.ble;

/** An RSA private key of the card runtime in CRT form: P, Q, DP1, DQ1 and PQ. */
public interface RsaPrivateCrtKey extends PrivateKey {

  /**
   * Setters read length bytes of buffer from offset; getters write into buffer at offset and
   * return a short.
   */
  void setP(byte[] buffer, short offset, short length) throws ResponseException;

  short getP(byte[] buffer, short offset) throws ResponseException;

  void setQ(byte[] buffer, short offset, short length) throws ResponseException;

  short getQ(byte[] buffer, short offset) throws ResponseException;

  short getDP1(byte[] buffer, short offset) throws ResponseException;

  void setDP1(byte[] buffer, short offset, short length) throws ResponseException;

  void setDQ1(byte[] buffer, short offset, short length) throws ResponseException;

  short getDQ1(byte[] buffer, short offset) throws ResponseException;

  void setPQ(byte[] buffer, short offset, short length) throws ResponseException;

  short getPQ(byte[] buffer, short offset) throws ResponseException;
}
