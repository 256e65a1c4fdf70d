/*
 * Wraps a Bouncy Castle block cipher behind the BlockCipher interface, picking chaining and
 * padding from a mode fixed at construction. startCipher or initWithKey must run first: each
 * builds a new cipher from the key's engine, initializes it and sets initialized. processUpdate
 * then streams bytes, and processFinal flushes and pads them, with failures raised as small
 * ResponseException codes.
 */
package app.ble;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class BcBlockCipher extends BlockCipher {

  /**
   * Modes 1 to 4 use CBC and 5 to 8 use the key's engine directly, each group in the order no
   * padding, zero bytes, ISO 7816-4, PKCS7; 13 is CBC without padding.
   */
  public byte mode;
  public BufferedBlockCipher cipher;
  public boolean initialized;

  public BcBlockCipher(byte mode) {
    this.mode = mode;
  }

  /**
   * Checks that the key is present, ready and symmetric, then replaces cipher with a new instance,
   * so input buffered by an earlier operation is dropped.
   */
  private void initCipher(Key key) {
    if (key == null) {
      ResponseException.raise((short) 2);
    }
    if (!key.isReady()) {
      ResponseException.raise((short) 2);
    }
    if (!(key instanceof SymmetricKey)) {
      ResponseException.raise((short) 1);
    }

    SymmetricKey symmetricKey = (SymmetricKey) key;

    switch (mode) {
      case 1:
        cipher = new BufferedBlockCipher(new CBCBlockCipher(symmetricKey.getBlockCipher()));
        break;
      case 2:
        cipher =
            new PaddedBufferedBlockCipher(
                new CBCBlockCipher(symmetricKey.getBlockCipher()), new ZeroBytePadding());
        break;
      case 3:
        cipher =
            new PaddedBufferedBlockCipher(
                new CBCBlockCipher(symmetricKey.getBlockCipher()), new ISO7816d4Padding());
        break;
      case 4:
        cipher =
            new PaddedBufferedBlockCipher(
                new CBCBlockCipher(symmetricKey.getBlockCipher()), new PKCS7Padding());
        break;
      case 5:
        cipher = new BufferedBlockCipher(symmetricKey.getBlockCipher());
        break;
      case 6:
        cipher = new PaddedBufferedBlockCipher(symmetricKey.getBlockCipher(), new ZeroBytePadding());
        break;
      case 7:
        cipher = new PaddedBufferedBlockCipher(symmetricKey.getBlockCipher(), new ISO7816d4Padding());
        break;
      case 8:
        cipher = new PaddedBufferedBlockCipher(symmetricKey.getBlockCipher(), new PKCS7Padding());
        break;

      case 14:
        // the cipher is built, but the mode is still reported as unsupported
        cipher = new BufferedBlockCipher(symmetricKey.getBlockCipher());
        ResponseException.raise((short) 3);
        break;
      case 13:
        cipher = new BufferedBlockCipher(new CBCBlockCipher(symmetricKey.getBlockCipher()));
        break;

      default:
        ResponseException.raise((short) 3);
        break;
    }
  }

  @Override
  public void startCipher(Key key, byte op, byte[] iv, short ivOffset, short ivLength)
      throws ResponseException {

    // Modes 1 to 4 need an 8-byte IV, and modes 5 to 8 are refused with code 1, so those can only
    // be started through initWithKey. Other modes skip this check.
    switch (mode) {
      case 1:
      case 2:
      case 3:
      case 4:
        if (ivLength != 8) {
          ResponseException.raise((short) 1);
        }
        break;
      case 5:
      case 6:
      case 7:
      case 8:
        ResponseException.raise((short) 1);
        break;
    }

    initCipher(key);

    byte[] initVector = ProtocolUtil.allocateBytes(ivLength, (byte) 1);
    CardUtil.copyFrom(iv, ivOffset, initVector, (short) 0, ivLength);

    // Bouncy Castle reads true as encryption, so op 2 encrypts and any other value decrypts.
    cipher.init(
        op == 2,
        new ParametersWithIV(((SymmetricKey) key).getKeyParameters(), initVector));

    this.initialized = true;
  }

  @Override
  public byte getMode() {
    return mode;
  }

  @Override
  public void initWithKey(Key key, byte op) throws ResponseException {
    initCipher(key);
    // Passes the key parameters without an IV, and op follows the same rule as in startCipher.
    cipher.init(op == 2, ((SymmetricKey) key).getKeyParameters());
    this.initialized = true;
  }

  @Override
  public short processUpdate(byte[] buffer, short inOffset, short inLen, byte[] out, short offset)
      throws ResponseException {

    if (!this.initialized) {
      ResponseException.raise((short) 4);
    }

    // Returns only the bytes the buffered cipher has released so far, since it may hold back part
    // of the input for later calls.
    return (short) cipher.processBytes(buffer, inOffset, inLen, out, offset);
  }

  @Override
  public short processFinal(byte[] buffer, short inOffset, short inLen, byte[] out, short offset)
      throws ResponseException {

    if (!this.initialized) {
      ResponseException.raise((short) 4);
    }
    short processed = (short) cipher.processBytes(buffer, inOffset, inLen, out, offset);
    int encLen = 0;
    try {
      // Writes after the bytes just produced. A padding or length error, such as unpadded input
      // that isn't a multiple of the block size, surfaces here as code 5.
      encLen = cipher.doFinal(out, offset + processed);
    } catch (Exception e) {
      ResponseException.raise((short) 5);
      return -1;
    }
    // For example, 16 bytes from processBytes plus 8 from doFinal returns 24, narrowed to short.
    return (short) (encLen + processed);
  }
}
