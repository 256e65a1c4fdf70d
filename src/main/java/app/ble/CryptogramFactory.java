package app.ble;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

import java.util.Arrays;

/** The cryptogram for a counter: the counter's two bytes, then the first six of the MAC key's CMAC over them. */
public final class CryptogramFactory {
    private final byte[] cryptogram;

    private CryptogramFactory(byte[] cryptogram) {
        this.cryptogram = cryptogram;
    }

    public static CryptogramFactory expected(SymmetricKeyPair keyPair, short counter) {
        // The counter is big-endian: 0x0102 gives 01 02.
        byte[] counterBytes = {(byte) (counter >> 8), (byte) counter};
        // copyOf pads with zeros to MAC_LENGTH, keeping the counter in bytes 0 and 1.
        byte[] cryptogram = Arrays.copyOf(counterBytes, CryptogramCodec.MAC_LENGTH);
        // Fills the rest with the first MAC_LENGTH - 2 bytes of the CMAC.
        System.arraycopy(keyPair.macKey().cmac(counterBytes), 0, cryptogram, 2, CryptogramCodec.MAC_LENGTH - 2);
        return new CryptogramFactory(cryptogram);
    }

    public byte[] getCryptogram() {
        // A clone, so callers cannot alter the stored cryptogram.
        return cryptogram.clone();
    }
}
