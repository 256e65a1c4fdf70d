/*
 * Maps code points 1 to 127 onto indices 0 to 126, and folds any int back into that same 1 to 127
 * range.
 */
package app.ble;

public final class CodePointRangeMapper extends CipherFactory {
    private static final int MIN_VALUE = 1;
    private static final int UPPER_BOUND = 128;
    private static final int MODULUS = UPPER_BOUND - MIN_VALUE;

    @Override
    public boolean supports(int codePoint) {
        return codePoint < MIN_VALUE ? false : codePoint < UPPER_BOUND;
    }

    @Override
    public int mapFlags(int codePoint) {
        return codePoint - MIN_VALUE;
    }

    @Override
    public int mapIndex(int value) {
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up. For
        // example, -1 % 127 is -1, adding 127 gives 126, and adding MIN_VALUE returns 127.
        value %= MODULUS;
        if (value < 0) {
            value += MODULUS;
        }

        value += MIN_VALUE;
        assert value > 0 : "An expanded codepoint is always expected to be > 0";

        return value;
    }

    @Override
    public int size() {
        return MODULUS;
    }
}
