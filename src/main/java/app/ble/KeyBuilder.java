/*
 * Builds a fresh Key object from a type byte and a length. Types 1 to 3 and 13 to 15 give
 * SymmetricKey, 4 to 6 give RSA keys, 7 and 8 give DSA keys, and 9 to 12 give EC keys. Lengths are
 * checked here only for the symmetric and EC types. A rejected length raises code 1 and an unknown
 * type raises code 3.
 */
package app.ble;

public class KeyBuilder {

    public static final byte ID_1 = 1;
    public static final byte ID_2 = 2;
    public static final byte ID_3 = 3;
    public static final byte ID_4 = 4;
    public static final byte ID_5 = 5;
    public static final byte ID_6 = 6;
    public static final byte ID_7 = 7;
    public static final byte ID_8 = 8;
    public static final byte ID_9 = 9;
    public static final byte ID_10 = 10;
    public static final byte ID_11 = 11;
    public static final byte ID_12 = 12;
    public static final byte ID_13 = 13;
    public static final byte ID_14 = 14;
    public static final byte ID_15 = 15;
    public static final short SIZE_64 = 64;
    /**
     * The _A, _B and _C constants share one value, as do the 192, 512, 768 and 1024 groups, so
     * checking any of the aliases accepts the same length.
     */
    public static final short SIZE_128_A = 128;
    public static final short SIZE_128_B = 128;
    public static final short SIZE_128_C = 128;
    public static final short SIZE_160 = 160;
    public static final short SIZE_192_A = 192;
    public static final short SIZE_192_B = 192;
    public static final short SIZE_192_C = 192;
    public static final short SIZE_256 = 256;
    public static final short SIZE_112 = 112;
    public static final short SIZE_113 = 113;
    public static final short SIZE_131 = 131;
    public static final short SIZE_163 = 163;
    public static final short SIZE_193 = 193;
    public static final short SIZE_512_A = 512;
    public static final short SIZE_512_B = 512;
    public static final short SIZE_736 = 736;
    public static final short SIZE_768_A = 768;
    public static final short SIZE_768_B = 768;
    public static final short SIZE_896 = 896;
    public static final short SIZE_1024_A = 1024;
    public static final short SIZE_1024_B = 1024;
    public static final short SIZE_1280 = 1280;
    public static final short SIZE_1536 = 1536;
    public static final short SIZE_1984 = 1984;
    public static final short SIZE_2048 = 2048;

    public static Key buildKey(byte mode, short entropyLength, boolean continuousFlow)
            throws ResponseException {
        Key state;
        switch (mode) {
            case ID_1:
            case ID_2:
            case ID_3:
                // Types 1 to 3 accept 64, 128 or 192. For example, type 2 with 256 raises code 1,
                // though types 13 to 15 accept 256.
                if (entropyLength != SIZE_64 && entropyLength != SIZE_128_A
                        && entropyLength != SIZE_192_A) {
                    ResponseException.raise((short) 1);
                }
                state = new SymmetricKey(mode, entropyLength);
                break;
            case ID_13:
            case ID_14:
            case ID_15:
                // Modes 13 to 15 accept only 128, 192 or 256 bits.
                if (entropyLength != SIZE_128_B
                        && entropyLength != SIZE_192_B
                        && entropyLength != SIZE_256) {
                    ResponseException.raise((short) 1);
                }
                state = new SymmetricKey(mode, entropyLength);
                break;
            case ID_6:
                // Type 6 builds an RsaCrtKey. No length is checked for the RSA or DSA types.
                state = new RsaCrtKey(entropyLength);
                break;
            case ID_4:
                // Types 4 and 5 build the same RsaKey class and differ only in the boolean passed.
                state = new RsaKey(false, entropyLength);
                break;
            case ID_5:
                state = new RsaKey(true, entropyLength);
                break;
            case ID_7:
                state = new DsaPublicKeyImpl(entropyLength);
                break;
            case ID_9:
                // Types 9 and 10 share the lengths 113, 131, 163 and 193; type 9 yields a public
                // EC key and type 10 a private one.
                if (entropyLength != SIZE_113 && entropyLength != SIZE_131
                        && entropyLength != SIZE_163 && entropyLength != SIZE_193) {
                    ResponseException.raise((short) 1);
                }
                state = new EcPublicKeyImpl(mode, entropyLength);
                break;
            case ID_11:
                // Types 11 and 12 share 112, 128, 160, 192 and 256. For example, type 12 with 160
                // builds an EcPrivateKeyImpl, while type 10 with 160 raises code 1.
                if (entropyLength != SIZE_112 && entropyLength != SIZE_128_A
                        && entropyLength != SIZE_160 && entropyLength != SIZE_192_A
                        && entropyLength != SIZE_256) {
                    ResponseException.raise((short) 1);
                }
                state = new EcPublicKeyImpl(mode, entropyLength);
                break;
            case ID_10:
                if (entropyLength != SIZE_113 && entropyLength != SIZE_131
                        && entropyLength != SIZE_163 && entropyLength != SIZE_193) {
                    ResponseException.raise((short) 1);
                }
                state = new EcPrivateKeyImpl(mode, entropyLength);
                break;
            case ID_12:
                if (entropyLength != SIZE_112 && entropyLength != SIZE_128_A
                        && entropyLength != SIZE_160 && entropyLength != SIZE_192_A
                        && entropyLength != SIZE_256) {
                    ResponseException.raise((short) 1);
                }
                state = new EcPrivateKeyImpl(mode, entropyLength);
                break;
            case ID_8:
                // Type 8 builds a DsaPrivateKeyImpl, and type 7 builds a DsaPublicKeyImpl.
                state = new DsaPrivateKeyImpl(entropyLength);
                break;
            default:
                ResponseException.raise((short) 3);
                // Java requires state to be definitely assigned before the return, and the raise
                // call does not count as ending this path.
                state = null;
        }
        return state;
    }
}
