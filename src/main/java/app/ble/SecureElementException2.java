package app.ble;

/** Exception carrying a reason code. */
public class SecureElementException2 extends ShortBufferException {

  public static final short ERROR_ONE = 1;
  public static final short ERROR_TWO = 2;
  public static final short ERROR_THREE = 3;
  public static final short ERROR_FOUR = 4;

  public SecureElementException2(short reason) {
    super(reason);
  }

  /**
   * Throws a new SecureElementException2 with the given reason.
   *
   * @param reason Application specific reason.
   * @exception SecureElementException2 The exception that will be thrown
   */
  public static void fail(short reason) throws SecureElementException2 {
    throw new SecureElementException2(reason);
  }
}
