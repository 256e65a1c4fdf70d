package app.ble;

/** A PIN of the card runtime: its tries left, a check, and whether the last check matched. */
public interface Pin {

  /** Reset internal state */
  void reset();

  /**
   * Get the current status of the cipher
   *
   * @return Status byte.
   */
  byte getCounter();

  /**
   * Verifies the data in the buffer.
   *
   * @param buffer Buffer containing the data to verify.
   * @param offset Starting position in the buffer.
   * @param mode Mode to use for verification.
   */
  boolean checkMatch(byte[] buffer, short offset, byte mode)
      throws ArrayIndexOutOfBoundsException, NullPointerException;

  /**
   * Is the cipher ready
   *
   * @return Whether or not the cipher is ready.
   */
  boolean isComplete();
}
