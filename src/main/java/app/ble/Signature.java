/*
 * Abstract signing contract with one concrete member, create, which turns a profile byte into a
 * CbcMacSigner or an AsymmetricSigner. The abstract methods cover keying (init, initNoIv),
 * streaming input (update), completion (doFinal, verify) and reporting (getMode, getMacSize).
 */
package app.ble;

/**
 * A signature of the card runtime, a MAC or a public-key one; {@link #create} picks the
 * implementation for a profile id.
 */
public abstract class Signature {

    /**
     * Candidate profile ids 0x01 to 0x18 for create; some of them are rejected there.
     */
    public static final byte TAG_01 = (byte)0x01;
    public static final byte TAG_02 = (byte)0x02;
    public static final byte TAG_03 = (byte)0x03;
    public static final byte TAG_04 = (byte)0x04;
    public static final byte TAG_05 = (byte)0x05;
    public static final byte TAG_06 = (byte)0x06;
    public static final byte TAG_07 = (byte)0x07;
    public static final byte TAG_08 = (byte)0x08;
    public static final byte TAG_09 = (byte)0x09;
    public static final byte TAG_10 = (byte)0x0A;
    public static final byte TAG_11 = (byte)0x0B;
    public static final byte TAG_12 = (byte)0x0C;
    public static final byte TAG_13 = (byte)0x0D;
    public static final byte TAG_14 = (byte)0x0E;
    public static final byte TAG_15 = (byte)0x0F;
    public static final byte TAG_16 = (byte)0x10;
    public static final byte TAG_17 = (byte)0x11;
    public static final byte TAG_18 = (byte)0x12;
    public static final byte TAG_19 = (byte)0x13;
    public static final byte TAG_20 = (byte)0x14;
    public static final byte TAG_21 = (byte)0x15;
    public static final byte TAG_22 = (byte)0x16;
    public static final byte TAG_23 = (byte)0x17;
    public static final byte TAG_24 = (byte)0x18;
    /**
     * These repeat the values of TAG_01 and TAG_02, so passing either one to create yields a
     * CbcMacSigner.
     */
    public static final byte TAG_01B = (byte)0x01;
    public static final byte TAG_02B = (byte)0x02;

    /**
     * create has no case for this value, so a profile of -47 falls to the default branch and is
     * rejected with 0x0003.
     */
    public static final byte TAG_NEG47 = (byte)-47;

    public abstract short getMacSize() throws ResponseException;

    public abstract void init(Key reader, byte mode, byte[] data, short offset, short length) throws ResponseException;

    /**
     * When strict is true, create raises 0x0003 before it looks at the profile. Otherwise
     * 0x01–0x08 and 0x12 give a CbcMacSigner, and 0x09–0x0D, 0x11 and 0x18 give an
     * AsymmetricSigner. The ids 0x0E–0x10 and 0x13–0x17 are rejected with 0x0003. For example,
     * create((byte)0x12, false) returns a CbcMacSigner.
     */
    public static final Signature create(byte profile, boolean strict) throws ResponseException {
        if (strict) {
            ResponseException.raise((short)0x0003);
        }
        switch (profile) {
            case TAG_01:
            case TAG_02:
            case TAG_03:
            case TAG_04:
            case TAG_05:
            case TAG_06:
            case TAG_07:
            case TAG_08:
                return new CbcMacSigner(profile);
            case TAG_09:
            case TAG_10:
            case TAG_11:
            case TAG_12:
            case TAG_13:
            case TAG_24:
                return new AsymmetricSigner(profile);
            case TAG_18:
                return new CbcMacSigner(profile);
            case TAG_17:
                return new AsymmetricSigner(profile);
            default:
                break;
        }
        ResponseException.raise((short)0x0003);
        // Runs only if raise returns without throwing, and the caller then receives null.
        return null;
    }

    public abstract short doFinal(byte[] data, short offset, short length, byte[] output, short adjust) throws ResponseException;

    public abstract void update(byte[] data, short offset, short length) throws ResponseException;

    public abstract byte getMode();

    public abstract boolean verify(byte[] input, short inputOff, short inputLen, byte[] key, short keyOff, short keyLen) throws ResponseException;

    public abstract void initNoIv(Key reader, byte algorithmId) throws ResponseException;
}
