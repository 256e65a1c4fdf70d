package app.ble;

import java.security.SecureRandom;

import org.bouncycastle.crypto.KeyGenerationParameters;

/** An asymmetric key of the card runtime: its type and size, and the parameters to generate one like it. */
public abstract class AsymmetricKeyBase implements Key {
    /**
     * The key size in bits; signers round it up to whole bytes.
     */
    public short fieldBits;
    public byte keyType;

    public abstract void clear();

    public abstract KeyGenerationParameters newKeyGenParams(SecureRandom random);
}
