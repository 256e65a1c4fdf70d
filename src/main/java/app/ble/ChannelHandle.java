package app.ble;

/** Handle around a {@link SecureCore}. */
public final class ChannelHandle {

  public static final byte FLAG_ONE = 1;
  public static final byte FLAG_TWO = 2;
  public static final byte FLAG_THREE = 3;
  public static final byte FLAG_FOUR = 4;
  public static final byte FLAG_FIVE = 5;

  private SecureCore channel;

  /**
   * Constructor for {@link ChannelHandle}
   *
   * @param flagByte Flag byte.
   * @param code Code value.
   * @throws ResponseException if the core could not be created.
   */
  public ChannelHandle(byte flagByte, short code) throws ResponseException {
    channel = new SecureCore(flagByte, code);
  }

  /**
   * Constructor for {@link ChannelHandle}
   *
   * @param sender Instance of type {@link OperationKey}.
   * @param receiver Instance of type {@link PrivateKey}.
   * @throws ResponseException if the core could not be created.
   */
  public ChannelHandle(OperationKey sender, PrivateKey receiver) throws ResponseException {
    channel = new SecureCore(sender, receiver);
  }

  /**
   * Open the channel.
   *
   * @exception ResponseException error while opening the channel.
   */
  public final void open() throws ResponseException {
    channel.open();
  }

  /**
   * Getter for the sender {@link OperationKey}
   *
   * @return The {@link OperationKey} object.
   */
  public final OperationKey getSender() {
    return channel.getSender();
  }

  /**
   * Getter for the receiver {@link PrivateKey}
   *
   * @return The {@link PrivateKey} object.
   */
  public final PrivateKey getReceiver() {
    return channel.getReceiver();
  }
}
