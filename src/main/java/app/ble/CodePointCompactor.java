/*
 * Converts the supported code points, 0 and 128 to 2047, to a compact range of 0 to 1920 with
 * mapFlags. mapIndex turns a compact value back by adding 127, so 128 becomes 1 and 1 becomes 128
 * again.
 */
package app.ble;

public final class CodePointCompactor extends CipherFactory {

    private static final int MAX_CODEPOINT = 2048;
    private static final int EXPANDED_RANGE = MAX_CODEPOINT - 127;
    private static final int ASCII_LIMIT = 127;    

    @Override
    public boolean supports(int codeP) {
        // Accepts only 0 and 128 to 2047.
        return (codeP >= 0 && (codeP <= 0 || codeP > ASCII_LIMIT)) && (codeP < MAX_CODEPOINT);
    }

    @Override
    public int size() {
        return EXPANDED_RANGE;
    }

    @Override
    public int mapFlags(int codeP) {
        int returnValue = 0;

        /* any non-zero code point is shifted down by 127 */
        if (codeP != 0) {
            returnValue = codeP - ASCII_LIMIT;
            assert returnValue > 0: "A compacted codepoint is always expected to be > 0";
        }

        return returnValue;
    }

    @Override
    public int mapIndex(int codeP) {
        /* the range of values between 0 - EXPANDED_RANGE is expanded on the 11 bit scale */
        int val = codeP % EXPANDED_RANGE;
        int returnValue = 0;

        if (val == 0) {
            returnValue = 0;
        } else {
            if (val < 0) {
                /* make it positive and continue */
                val += EXPANDED_RANGE;
            }

            returnValue =  val + ASCII_LIMIT;

            assert returnValue >= ASCII_LIMIT: "An expanded 11-bit code point should be greater than 127";
        }
        return returnValue;
    }

}
