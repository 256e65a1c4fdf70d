package app.ble;

/** Exception for protocol errors. */
public class ProtocolException extends CardRuntimeException {

  public ProtocolException(short reason) {
    super(reason);
  }

  /**
   * Throws a new ProtocolException for the given reason.
   *
   * @param reason Error reason.
   */
  public static void fail(short reason) throws ProtocolException {
    throw new ProtocolException(reason);
  }
}
