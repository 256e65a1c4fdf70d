/*
 * Computes and checks CBC-MACs with the Bouncy Castle CBCBlockCipherMac. The constructor fixes the
 * MAC length and padding from the mode byte. Either init or initNoIv then builds the MAC from a
 * ready SymmetricKey's block cipher and key parameters. update feeds data, and doFinal or verify
 * finishes the MAC and resets it, so later messages reuse the same key. Calling getMacSize,
 * update, doFinal or verify before either init raises code 4.
 */
package app.ble;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class CbcMacSigner extends Signature {

    public byte mode;
    /**
     * Null until init or initNoIv runs; each init call replaces it with a new instance, which
     * discards any data fed before.
     */
    public Mac mac;
    public BlockCipherPadding padding;
    /**
     * MAC length in bits: the odd modes 1 to 7 give 32, the even modes 2 to 8 give 64, and mode 18
     * gives 128. verify sizes its result buffer as blockBits / 8, so 64 gives 8 bytes.
     */
    public short blockBits;
    /**
     * Set by init and initNoIv and never cleared in this class.
     */
    public boolean initialized;

    /**
     * Creates a CBC-MAC signer state. The operation mode determines the MAC
     * block size and padding strategy.
     *
     * @param mode operation mode
     */
    public CbcMacSigner(byte mode) {
        this.mode = mode;

        switch (mode) {
            case 1:
                blockBits = 32;
                padding = null;
                break;
            case 2:
                blockBits = 64;
                padding = null;
                break;
            case 3:
                blockBits = 32;
                padding = new ZeroBytePadding();
                break;
            case 4:
                blockBits = 64;
                padding = new ZeroBytePadding();
                break;
            case 5:
                blockBits = 32;
                padding = new ISO7816d4Padding();
                break;
            case 6:
                blockBits = 64;
                padding = new ISO7816d4Padding();
                break;
            case 7:
                blockBits = 32;
                padding = new PKCS7Padding();
                break;
            case 8:
                blockBits = 64;
                padding = new PKCS7Padding();
                break;
            case 18:
                blockBits = 128;
                padding = null;
                break;
            default:
                // Any other mode raises code 3.
                ResponseException.raise((short) 3);
        }
    }

    @Override
    public short getMacSize() throws ResponseException {
        if (!initialized) {
            ResponseException.raise((short) 4);
        }
        // Equals blockBits / 8, for example 4 for mode 1 or 16 for mode 18.
        return (short) mac.getMacSize();
    }

    @Override
    public short doFinal(byte[] data, short off, short len, byte[] out, short outOff)
            throws ResponseException {
        if (!initialized) {
            ResponseException.raise((short) 4);
        }
        // Modes without padding need whole blocks
        if ((mode == 2 || mode == 1)
                && (len % 8 != 0)) {
            // For example, len 12 in mode 1 raises code 5, while len 16 passes.
            ResponseException.raise((short) 5);
        }
        mac.update(data, off, len);
        short macSize = (short) mac.doFinal(out, outOff);
        mac.reset();
        return macSize;
    }

    @Override
    public void init(Key reader, byte mode, byte[] iv, short ivOff, short ivLen)
            throws ResponseException {
        // A null or unready key raises code 2 before the type check, and a key that is not a
        // SymmetricKey raises code 1.
        if (reader == null) {
            ResponseException.raise((short) 2);
        }
        if (!reader.isReady()) {
            ResponseException.raise((short) 2);
        }
        if (!(reader instanceof SymmetricKey)) {
            ResponseException.raise((short) 1);
        }
        // The IV is one cipher block: 16 bytes for the AES mode 18, 8 bytes for the DES modes.
        if (ivLen != (this.mode == 18 ? 16 : 8)) {
            // For example, mode 2 with a 16-byte IV raises code 1. The check reads this.mode
            // because the mode parameter shadows the field.
            ResponseException.raise((short) 1);
        }
        SymmetricKey signingKey = (SymmetricKey) reader;
        mac = new CBCBlockCipherMac(signingKey.getBlockCipher(), blockBits, padding);
        // Only the ivLen bytes starting at ivOff are used as the IV.
        mac.init(new ParametersWithIV(signingKey.getKeyParameters(), iv, ivOff, ivLen));
        initialized = true;
    }

    @Override
    public void update(byte[] data, short off, short len) throws ResponseException {
        if (!initialized) {
            ResponseException.raise((short) 4);
        }
        mac.update(data, off, len);
    }

    @Override
    public byte getMode() {
        return mode;
    }

    @Override
    public void initNoIv(Key reader, byte mode) throws ResponseException {
        if (reader == null) {
            ResponseException.raise((short) 2);
        }
        if (!reader.isReady()) {
            ResponseException.raise((short) 2);
        }
        if (!(reader instanceof SymmetricKey)) {
            ResponseException.raise((short) 1);
        }
        SymmetricKey signingKey = (SymmetricKey) reader;
        mac = new CBCBlockCipherMac(signingKey.getBlockCipher(), blockBits, padding);
        mac.init(signingKey.getKeyParameters());
        initialized = true;
    }

    @Override
    public boolean verify(byte[] data, short off, short len, byte[] expected, short expectedOff,
            short expectedLen) throws ResponseException {
        if (!initialized) {
            ResponseException.raise((short) 4);
        }
        if ((mode == 2 || mode == 1)
                && (len % 8 != 0)) {
            ResponseException.raise((short) 5);
        }

        mac.update(data, off, len);
        // Sized to blockBits / 8, which is the MAC size, so doFinal fills it exactly with 4, 8 or
        // 16 bytes.
        byte[] macResult = ProtocolUtil.allocateBytes((short) (blockBits / 8), (byte) 1);
        mac.doFinal(macResult, 0);
        mac.reset();

        // Matches only if CardUtil.compare returns 0 over the MAC length, reading expected from
        // expectedOff.
        return CardUtil.compare(macResult, (short) 0, expected, expectedOff,
                (short) macResult.length) == 0;
    }
}
