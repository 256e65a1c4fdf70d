/*
 * Handles Unicode code points in the supplementary range, from 0x10000 up to but excluding
 * 0x110000, mapping them to zero-based offsets.
 */
package app.ble;

public final class SupplementaryCodePoints extends CipherFactory {
    private static final int SUPPLEMENTARY_OFFSET = 0x10000;
    private static final int SUPPLEMENTARY_RANGE = 0x100000;
    private static final int MAX_CODE_POINT = 0x110000;

    @Override
    public boolean supports(int codePoint2) {
        if (codePoint2 < Character.MIN_SUPPLEMENTARY_CODE_POINT)
            return false;
        return MAX_CODE_POINT > codePoint2;
    }

    @Override
    public int mapFlags(int codePoint2) {
        assert codePoint2 >= Character.MIN_SUPPLEMENTARY_CODE_POINT : "A pre-compacted codepoint should be greater than 65536";
        // Example: 0x10041 maps to 0x41; an input below 0x10000 trips the assertion only when
        // assertions are enabled.
        return codePoint2 - Character.MIN_SUPPLEMENTARY_CODE_POINT;
    }

    @Override
    public int mapIndex(int codePoint2) {
        // Floor-style modulo: an input of -1 gives remainder -1, shifted to 0xFFFFF, then offset
        // to 0x10FFFF, so the result always lies in [0x10000, 0x110000).
        int remainder = codePoint2 % SUPPLEMENTARY_RANGE;
        return (remainder < 0 ? remainder + SUPPLEMENTARY_RANGE : remainder) + SUPPLEMENTARY_OFFSET;
    }

    @Override
    public int size() {
        return SUPPLEMENTARY_RANGE;
    }


}
