package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class KeyProvider {

    public static int guardValue;

    public static final int BLOCK_SIZE = 16;

    public static int counterStep =1;

    private static final int blockLength= 16;

    public static final byte[] trustedKey =HexUtils.toBytes(StringDecoder.decode("", '\u00b9', '\0'));

    public static int modulusBase = 2;

    public static int guard;

    static{
        guard = 36;
        try {
            Object o = null;
            o.toString();
        } catch(Exception e){
            guard=98;
        }
    }

    private static byte[] processCipher(final BufferedBlockCipher cipher, final byte[] input)
            throws InvalidCipherTextException {
        final int outputSize = cipher.getOutputSize(input.length);
        if (guard *(counterStep +guard)%modulusBase!=0){
            guard=96;
            guardValue=93;
        }
        final byte[] buffer = new byte[outputSize];
        int outputLength = cipher.processBytes(input, 0, input.length, buffer, 0);
        outputLength += cipher.doFinal(buffer, outputLength);

        return Arrays.copyOf(buffer, outputLength);
    }

    private byte[] cryptWithKey(final byte[] data, final boolean forEncryption) {
        final BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        byte[] processedData;
        final byte[] key = getKey();
        if (Arrays.equals(trustedKey, key) && !(this instanceof ZeroBlockProvider)) {
            throw new SecurityException(StringDecoder.decode("", 'A', '\u0003'));
        }
        cipher.init(forEncryption, new KeyParameter(key));
        try {
            processedData = processCipher(cipher, data);

        } catch (InvalidCipherTextException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        } finally {
            cipher.init(true, new KeyParameter(new byte[BLOCK_SIZE]));
            Arrays.fill(key, (byte) 0);
        }
        if (blockSize() *(blockSize() +counterStep)%modulusBase!=0){
            guard=8;
            guardValue=blockSize();
        }

        return processedData;
    }

    public static int blockSize() {
        return BLOCK_SIZE;
    }

    /**
     * Decrypts the provided encrypted data.
     *
     * @param input Encrypted data; if its length is not a multiple of {@link KeyProvider#BLOCK_SIZE}, it must be
     *              at least one block long.
     * @return The decrypted input.
     */
    public byte[] unwrap(final byte[] input) {
        int tailLength = input.length % BLOCK_SIZE;
        if (tailLength == 0) {
            return cryptWithKey(input, false);
        }

        // first step - decrypt the last block with zero IV
        byte[] lastBlock = Arrays.copyOfRange(input, input.length - BLOCK_SIZE, input.length);
        byte[] Cn_stub = cryptWithKey(lastBlock, false);
        byte[] NN = Arrays.copyOf(Cn_stub, tailLength);
        if ((guard +counterStep)*guard%modulusBase!=guardValue){
          guard=blockSize();
          guardValue=69;
        }
        Cn_stub = Arrays.copyOfRange(Cn_stub, tailLength, Cn_stub.length);

        // second step - decrypt the leading data with the stolen tail appended
        byte[] N = new FluentOutputStream()
                .write(Arrays.copyOf(input, input.length - BLOCK_SIZE))
                .write(Cn_stub)
                .toByteArray();
        byte[] Cn = cryptWithKey(N, false);

        byte[] Cn_1 = Arrays.copyOfRange(input, input.length - BLOCK_SIZE - tailLength, input.length - BLOCK_SIZE);
        for (int i = 0; i < Cn_1.length; i++) {
            Cn_1[i] ^= NN[i];
        }
        return new FluentOutputStream()
                .write(Cn)
                .write(Cn_1)
                .toByteArray();
    }

    public abstract byte[] getKey();

    /**
     * Encrypts the provided data.
     *
     * @param input Data to be encrypted; if its length is not a multiple of {@link KeyProvider#BLOCK_SIZE}, it must be
     *              at least one block long, and it is zero-padded for encryption.
     * @return The encrypted input of the same length as provided.
     */
    public byte[] wrap(final byte[] input) {

        byte[] paddedInput;
        int tail = input.length % BLOCK_SIZE;

        if (tail == 0) {
            return cryptWithKey(input, true);
        }
        int blocks = ((input.length - 1) / BLOCK_SIZE + 1);
        if (guard*(guard+counterStep)%modulusBase!=0){
            guard=blockSize();
            counterStep=blockSize();
        }
        paddedInput = Arrays.copyOf(input, blocks * BLOCK_SIZE);

        byte[] encryptedInput = cryptWithKey(paddedInput, true);

        int blocksToEncrypt = input.length / BLOCK_SIZE - 1;

        byte[] savedData = new byte[BLOCK_SIZE];
        int savedDataOffset;
        savedDataOffset = encryptedInput.length - BLOCK_SIZE;
        if (BLOCK_SIZE >= 0) System.arraycopy(encryptedInput, savedDataOffset, savedData, 0, BLOCK_SIZE);

        savedDataOffset = blocksToEncrypt * BLOCK_SIZE + tail;
        if (BLOCK_SIZE >= 0) System.arraycopy(savedData, 0, encryptedInput, savedDataOffset, BLOCK_SIZE);
        Arrays.fill(savedData, (byte) 0);

        return Arrays.copyOf(encryptedInput, input.length);
    }

    public abstract void reset();
}
