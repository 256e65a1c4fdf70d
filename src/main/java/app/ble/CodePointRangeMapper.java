package app.ble;

public final class CodePointRangeMapper extends CodePointBase {
    private static final int MIN_VALUE = 1;
    private static final int UPPER_BOUND = 128;
    private static final int MODULUS = UPPER_BOUND - MIN_VALUE;

    @Override
    public boolean isInRange(int codePoint) {
        return codePoint < MIN_VALUE ? false : codePoint < UPPER_BOUND;
    }

    @Override
    public int compress(int codePoint) {
        return codePoint - MIN_VALUE;
    }

    @Override
    public int expand(int value) {
        value %= MODULUS;
        if (value < 0) {
            value += MODULUS;
        }

        value += MIN_VALUE;
        assert value > 0 : "An expanded codepoint is always expected to be > 0";

        return value;
    }

    @Override
    public int expandedRange() {
        return MODULUS;
    }
}
