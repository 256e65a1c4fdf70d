package app.ble;

/** Handle around a {@link KeyPairImpl}. */
public final class ChannelHandle {

  public static final byte FLAG_ONE = 1;
  public static final byte FLAG_TWO = 2;
  public static final byte FLAG_THREE = 3;
  public static final byte FLAG_FOUR = 4;
  public static final byte FLAG_FIVE = 5;

  private KeyPairImpl channel;

  /**
   * Constructor for {@link ChannelHandle}
   *
   * @param flagByte Flag byte.
   * @param code Code value.
   * @throws ResponseException if the core could not be created.
   */
  public ChannelHandle(byte flagByte, short code) throws ResponseException {
    channel = new KeyPairImpl(flagByte, code);
  }

  /**
   * Constructor for {@link ChannelHandle}
   *
   * @param sender Instance of type {@link PublicKey}.
   * @param receiver Instance of type {@link Finalizable}.
   * @throws ResponseException if the core could not be created.
   */
  public ChannelHandle(PublicKey sender, Finalizable receiver) throws ResponseException {
    channel = new KeyPairImpl(sender, receiver);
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
   * Getter for the sender {@link PublicKey}
   *
   * @return The {@link PublicKey} object.
   */
  public final PublicKey getSender() {
    return channel.getPublic();
  }

  /**
   * Getter for the receiver {@link Finalizable}
   *
   * @return The {@link Finalizable} object.
   */
  public final Finalizable getReceiver() {
    return channel.getPrivate();
  }
}
