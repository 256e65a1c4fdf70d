/*
 * Walks a string one UTF-16 char at a time. next returns the char at the cursor as an int from 0
 * to 65535 and advances, without joining surrogate pairs. Callers must check hasNext first,
 * because charAt past the end throws StringIndexOutOfBoundsException.
 */
package app.ble;

public final class CodePointReader {
    public static final int HIGH_SURROGATE_MIN = 55296;
    public static final int LOW_SURROGATE_LOWER = 56320;
    public static final int LOW_SURROGATE_MIN = 56320;
    public static final int NON_SURROGATE_MIN = 57344;
    public final int length;
    private int position;
    public final String text;

    public CodePointReader(String str) {
        this.text = str;
        this.length = str.length();
    }

    public boolean hasNext() {
        return this.position < this.length;
    }

    public int next() {
        char charAt = this.text.charAt(this.position);
        this.position++;
        return charAt & 65535;
    }
}
