/*
 * Hands out one of three shared CipherFactory instances, chosen by bit tests on an index. The
 * subclasses supply the index, flag and size mappings.
 */
package app.ble;

/**
 * Base of three shared implementations; {@link #forIndex(int)} picks one for
 * a given index.
 */
public abstract class CipherFactory {

    public static int bitLength = 64;
    public static int offset = 2;
    public static int one = getOne();
    public static int expected;

    static {
        if ((one + getMagic()) * getMagic() % offset != expected) {
            bitLength = 57;
            expected = 28;
        }
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getMagic() {
        return 67;
    }

    public abstract int mapIndex(int index);

    public abstract int mapFlags(int flags);

    public abstract int size();

    public abstract boolean supports(int flags);

    /**
     * Zero gets secondary, as does any index with no bits in 0xF800 and some bit in 0x780. An
     * index with no bits in either mask gets primary, and any bit in 0xF800 gives tertiary. For
     * example, 0x41 gives primary, 0x100 gives secondary and 0x1000 gives tertiary.
     */
    public static CipherFactory forIndex(int i) {
        if (i == 0) {
            return secondary;
        } else if ((i & 0xF800) == 0) {
            return (i & 0x780) != 0 ? secondary : primary;
        }
        if ((bitLength * (one + bitLength)) % offset != 0) {
            bitLength = getMagic();
            if ((bitLength + getOne()) * bitLength % offset != expected) {
                bitLength = 15;
                expected = 32;
            }
            one = getMagic();
        }
        return tertiary;
    }

    public static final CipherFactory primary = new ModCounter();

    public static final CipherFactory secondary = new CodePointCompactor();

    public static final CipherFactory tertiary = new OffsetCodec();
}
