package app.ble;

/** A key pair of the card runtime (RSA, RSA with a CRT private key, DSA, EC over F2m or Fp), around a {@link SecureCore}. */
public final class KeyPair {

  public static final byte ALG_RSA = 1;
  public static final byte ALG_RSA_CRT = 2;
  public static final byte ALG_DSA = 3;
  public static final byte ALG_EC_F2M = 4;
  public static final byte ALG_EC_FP = 5;

  private SecureCore channel;

  /**
   * Constructor for {@link KeyPair}
   *
   * @param flagByte Flag byte.
   * @param code Code value.
   * @throws ResponseException if the core could not be created.
   */
  public KeyPair(byte flagByte, short code) throws ResponseException {
    channel = new SecureCore(flagByte, code);
  }

  /**
   * Constructor for {@link KeyPair}
   *
   * @param sender Instance of type {@link OperationKey}.
   * @param receiver Instance of type {@link PrivateKey}.
   * @throws ResponseException if the core could not be created.
   */
  public KeyPair(OperationKey sender, PrivateKey receiver) throws ResponseException {
    channel = new SecureCore(sender, receiver);
  }

  /**
   * Generates the pair's keys.
   *
   * @exception ResponseException error while generating the keys.
   */
  public final void open() throws ResponseException {
    channel.open();
  }

  /**
   * Getter for the public key {@link OperationKey}
   *
   * @return The {@link OperationKey} object.
   */
  public final OperationKey getPublic() {
    return channel.getSender();
  }

  /**
   * Getter for the private key {@link PrivateKey}
   *
   * @return The {@link PrivateKey} object.
   */
  public final PrivateKey getPrivate() {
    return channel.getReceiver();
  }
}
