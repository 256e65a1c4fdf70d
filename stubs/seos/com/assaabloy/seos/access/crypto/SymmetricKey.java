// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.crypto;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;

/** An AES key: CBC encryption (padded ISO 7816-4 style when asked) and CMAC, on Bouncy Castle. */
public class SymmetricKey {
    private final byte[] key;

    public SymmetricKey(byte[] key) {
        this.key = key.clone();
    }

    public Algorithm algorithm() {
        return Algorithm.AES_128;
    }

    public byte[] encrypt(byte[] data, byte[] iv, boolean pad) {
        return crypt(true, data, iv, pad);
    }

    public byte[] decrypt(byte[] data, byte[] iv, boolean pad) {
        return crypt(false, data, iv, pad);
    }

    public byte[] cmac(byte[] data) {
        CMac mac = new CMac(new AESEngine());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    private byte[] crypt(boolean encrypt, byte[] data, byte[] iv, boolean pad) {
        CBCBlockCipher cbc = new CBCBlockCipher(new AESEngine());
        BufferedBlockCipher cipher = pad ? new PaddedBufferedBlockCipher(cbc, new ISO7816d4Padding()) : new BufferedBlockCipher(cbc);
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv == null ? new byte[16] : iv));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        try {
            length += cipher.doFinal(out, length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException("Bad padding or length", e);
        }
        return Arrays.copyOf(out, length);
    }
}
