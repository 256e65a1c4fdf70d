package app.ble;

/** Exception carrying a reason code. */
public class TransactionException extends CardRuntimeException {

  /**
   * These are the reason codes passed to fail. The value travels through the CardRuntimeException
   * constructor.
   */
  public static final short IN_PROGRESS = 1;
  public static final short NOT_IN_PROGRESS = 2;
  public static final short ERROR_THREE = 3;
  public static final short ERROR_FOUR = 4;

  public TransactionException(short reason) {
    super(reason);
  }

  /**
   * Throws a new TransactionException with the given reason.
   *
   * @param reason Application specific reason.
   * @exception TransactionException The exception that will be thrown
   */
  public static void fail(short reason) throws TransactionException {
    // Always throws, so code placed after a call to fail does not run on this path.
    throw new TransactionException(reason);
  }
}
