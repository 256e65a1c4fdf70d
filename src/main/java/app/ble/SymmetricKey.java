package app.ble;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** A DES (types 1 to 3) or AES (types 13 to 15) key of the card runtime, and its Bouncy Castle engine. */
public class SymmetricKey implements ByteCodec, ByteProcessor {
    private final byte type;
    private final byte[] key;
    private boolean set;

    /**
     * The key holds bits / 8 bytes, so 128 bits gives 16 bytes. It stays all zero, and isReady
     * stays false, until writeBlock runs.
     */
    public SymmetricKey(byte type, short bits) {
        this.type = type;
        this.key = new byte[bits / 8];
    }

    @Override
    public boolean isReady() {
        return set;
    }

    /** Sets the key from data at offset. */
    @Override
    public void writeBlock(byte[] data, short offset) {
        // Always copies exactly key.length bytes, so data must hold that many from offset or
        // arraycopy throws.
        System.arraycopy(data, offset, key, 0, key.length);
        set = true;
    }

    @Override
    public void writeByteAt(byte[] data, short offset) {
        writeBlock(data, offset);
    }

    /** Copies the key into data at offset; returns its length. */
    @Override
    public byte readByte(byte[] data, short offset) {
        // Reading a key that was never set raises reason 2.
        if (!set) {
            ResponseException.raise((short) 2);
        }
        System.arraycopy(key, 0, data, offset, key.length);
        // The length goes out as a byte, so a 24-byte key returns 24.
        return (byte) key.length;
    }

    @Override
    public byte readByteAt(byte[] data, short offset) {
        return readByte(data, offset);
    }

    public org.bouncycastle.crypto.BlockCipher getBlockCipher() {
        // Type 13 and above picks AES. Below that, an 8-byte key picks single DES and any other
        // length picks triple DES.
        return type >= 13 ? new AESEngine() : key.length == 8 ? new DESEngine() : new DESedeEngine();
    }

    public CipherParameters getKeyParameters() {
        return new KeyParameter(key);
    }
}
