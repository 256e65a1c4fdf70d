package app.ble;

/** An applet AID (5 to 16 bytes), compared whole, by prefix or by its 5-byte RID. */
public class Aid {

  /** Internal byte array. */
  public byte[] data;

  /**
   * Create an Aid holding a copy of the given range of the buffer.
   *
   * @param buf Buffer to copy from.
   * @param offset Offset in raw byte array to start from.
   * @param length Length of the copied byte array.
   * @exception CryptoError If length is not between 5 and 16.
   */
  public Aid(byte[] buf, short offset, byte length)
      throws CryptoError, NullPointerException, ArrayIndexOutOfBoundsException, SecurityException {
    // Lengths outside 5..16 fail with code 1 before anything is copied.
    if (length < 5 || length > 0x10) {
      CryptoError.fail((short) 1);
    }
    // The Aid owns a fresh array of exactly length bytes, apart from the caller's buffer.
    data = new byte[length];
    CardUtil.copyBytes(buf, offset, data, (short) 0, (short) length);
  }

  /**
   * Copy the internal byte array to the provided bytearray.
   *
   * @param offset Offset to start copying from this bytearray.
   * @param outow The byte array to copy this into.
   * @param Offset Offset in the provided array.
   * @param length Length to copy, or 0 to copy the rest.
   * @return Length that was copied.
   * @see CardUtil
   */
  public final byte copyTo(short offset, byte[] outow, short Offset, byte length)
      throws NullPointerException, ArrayIndexOutOfBoundsException, SecurityException {
    short len = (short) length;
    if (length == 0) {
      // Zero copies from offset to the end; e.g. a 16-byte AID from offset 5 copies 11 bytes.
      len = (short) (data.length - offset);
    }
    CardUtil.copyBytes(data, offset, outow, Offset, len);
    // Fits a byte, since an AID is at most 16 bytes long.
    return (byte) len;
  }

  /**
   * Verify whether Comparison is the same as the internal byte array.
   *
   * @param comparison The byte array with the content to compare to.
   * @param comparisonOffset Offset in the comparison byte array.
   * @param length Length of the comparison.
   * @return true when the Comparison is the same as the internal byte array.
   * @see CardUtil
   */
  public final boolean matches(byte[] comparison, short comparisonOffset, byte length)
      throws ArrayIndexOutOfBoundsException, SecurityException {
    // The lengths must be equal; a shorter run of matching bytes is no match.
    return length == data.length
        && CardUtil.compareBytes(comparison, comparisonOffset, data, (short) 0, (short) length)
            == 0;
  }

  /**
   * Copy the internal bytearray to the provided bytearray.
   *
   * @see CardUtil
   */
  public final byte readAllInto(byte[] outow, short Offset)
      throws NullPointerException, ArrayIndexOutOfBoundsException, SecurityException {
    CardUtil.copyBytes(data, (short) 0, outow, Offset, (short) data.length);
    // Returns the full length, 5 to 16.
    return (byte) (data.length);
  }

  /**
   * @see CardUtil
   */
  public final boolean startsWith(byte[] str, short offset, byte length)
      throws ArrayIndexOutOfBoundsException, SecurityException {
    // A comparison longer than this AID can never be its prefix.
    if (length > data.length) return false;
    return CardUtil.compareBytes(str, offset, data, (short) 0, (short) length) == 0;
  }

  /**
   * @see CardUtil
   */
  public final boolean hasSamePrefix(Aid comparison) throws SecurityException {
    if (comparison == null) return false;
    // Only the first five bytes, the RID, are compared; every Aid has at least five, so the
    // comparison never runs past either array.
    return CardUtil.compareBytes(this.data, (short) 0, comparison.data, (short) 0, (short) 5)
        == 0;
  }

  @Override
  public final boolean equals(Object other) throws SecurityException {
    if (other == null) {
      return false;
    } else {
      if (other instanceof Aid) {
        Aid byteArray = (Aid) other;
        // AIDs of different lengths are unequal without comparing any bytes.
        if (byteArray.data.length == data.length) {
          return CardUtil.compareBytes(byteArray.data, (short) 0, data, (short) 0, (short) data.length)
              == 0;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
  }
}
