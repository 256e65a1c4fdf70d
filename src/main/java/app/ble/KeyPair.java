package app.ble;

/** A key pair of the card runtime (RSA, RSA with a CRT private key, DSA, EC over F2m or Fp), around a {@link KeyPairImpl}. */
public final class KeyPair {

  public static final byte ALG_RSA = 1;
  public static final byte ALG_RSA_CRT = 2;
  public static final byte ALG_DSA = 3;
  public static final byte ALG_EC_F2M = 4;
  public static final byte ALG_EC_FP = 5;

  /**
   * All work goes to this KeyPairImpl. The getters return whatever it holds, and that changes
   * after open.
   */
  private KeyPairImpl channel;

  /**
   * Constructor for {@link KeyPair}
   *
   * @param flagByte Flag byte.
   * @param code Code value.
   * @throws ResponseException if the core could not be created.
   */
  public KeyPair(byte flagByte, short code) throws ResponseException {
    // flagByte is the algorithm, 1 to 5 as in the ALG_ constants, and code is the key size in
    // bits. Any other algorithm raises reason 3.
    channel = new KeyPairImpl(flagByte, code);
  }

  /**
   * Constructor for {@link KeyPair}
   *
   * @param sender Instance of type {@link PublicKey}.
   * @param receiver Instance of type {@link PrivateKey}.
   * @throws ResponseException if the core could not be created.
   */
  public KeyPair(PublicKey sender, PrivateKey receiver) throws ResponseException {
    // Takes existing keys; a later open replaces both with newly generated ones.
    channel = new KeyPairImpl(sender, receiver);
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
   * Getter for the public key {@link PublicKey}
   *
   * @return The {@link PublicKey} object.
   */
  public final PublicKey getPublic() {
    return channel.getPublic();
  }

  /**
   * Getter for the private key {@link PrivateKey}
   *
   * @return The {@link PrivateKey} object.
   */
  public final PrivateKey getPrivate() {
    return channel.getPrivate();
  }
}
