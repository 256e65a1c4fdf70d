package app.ble;

/** A checksum of the card runtime: {@link #create} makes the ISO 3309 CRC-16 or CRC-32. */
public abstract class Checksum {
  /**
   * These ids match getId of Crc16 (1) and Crc32 (2).
   */
  public static final byte ALG_ISO3309_CRC16 = 1;
  public static final byte ALG_ISO3309_CRC32 = 2;

  /**
   * Create the desired crypto suite
   *
   * @param algorithmType The type of suite to create.
   * @param param0 Must be {@code false}; {@code true} raises a {@link ResponseException}.
   */
  public static final Checksum create(byte algorithmType, boolean param0)
      throws ResponseException {
    // A true param0 is refused before the algorithm is looked at.
    if (param0) {
      ResponseException.raise((short) 3);
    }
    // Stays null unless a known algorithm matches.
    Checksum cipherSuite = null;
    switch (algorithmType) {
      case ALG_ISO3309_CRC16:
        cipherSuite = new Crc16();
        break;

      case ALG_ISO3309_CRC32:
        cipherSuite = new Crc32();
        break;

      default:
        ResponseException.raise((short) 3);
    }

    return cipherSuite;
  }

  /**
   * Initialise the cipher.
   *
   * @param key Buffer holding the key.
   * @param cipherSuiteParams Offset in the buffer.
   * @param resultLength Length to use.
   */
  public abstract void init(byte[] key, short cipherSuiteParams, short resultLength)
      throws ResponseException;

  /**
   * Update the cipher with the data.
   *
   * @param data Buffer containing the data to apply.
   * @param dataLen Offset in the buffer.
   * @param counter Length to use.
   */
  public abstract void update(byte[] data, short dataLen, short counter);

  /**
   * Finish the operation and write the result to the output buffer.
   *
   * @param data Buffer containing the input data.
   * @param offset Offset in the input buffer.
   * @param length Length of the input data.
   * @param output Buffer receiving the result.
   * @param outputOffset Offset in the output buffer.
   * @return Result of the operation.
   */
  public abstract short doFinal(
      byte[] data, short offset, short length, byte[] output, short outputOffset);

  /**
   * ID of the cipher suite.
   *
   * @return Cipher suite ID.
   */
  public abstract byte getId();
}
