package app.ble;

/** Byte-array helpers of the card runtime; offsets and lengths are shorts, shorts big-endian. */
public final class CardUtil {
    private CardUtil() {
    }

    /** Copies len bytes (overlapping ranges allowed) and returns the offset just past the copy in dst. */
    public static short copyBytes(byte[] src, short srcOff, byte[] dst, short dstOff, short len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
        // The returned offset is cut to a short, so a sum past 32767 wraps negative.
        return (short) (dstOff + len);
    }

    /**
     * arrayCopy and arrayCopyNonAtomic run the same copy; neither adds any atomicity.
     */
    public static short arrayCopy(byte[] src, short srcOff, byte[] dst, short dstOff, short len) {
        return copyBytes(src, srcOff, dst, dstOff, len);
    }

    public static short arrayCopyNonAtomic(byte[] src, short srcOff, byte[] dst, short dstOff, short len) {
        return copyBytes(src, srcOff, dst, dstOff, len);
    }

    public static short copy(byte[] src, short srcOff, byte[] dst, short dstOff, short len) {
        return copyBytes(src, srcOff, dst, dstOff, len);
    }

    public static short copyFrom(byte[] src, short srcOff, byte[] dst, short dstOff, short len) {
        return copyBytes(src, srcOff, dst, dstOff, len);
    }

    /** -1, 0 or 1 as the first differing byte of a (unsigned) is below, equal to or above b's. */
    public static byte compareBytes(byte[] a, short aOff, byte[] b, short bOff, short len) {
        // A len of zero or less compares equal.
        for (int i = 0; i < len; i++) {
            // Masking with 0xff compares bytes as 0..255, so 0x80 sorts above 0x7F.
            int diff = (a[aOff + i] & 0xff) - (b[bOff + i] & 0xff);
            if (diff != 0) {
                return (byte) (diff < 0 ? -1 : 1);
            }
        }
        return 0;
    }

    public static byte compare(byte[] a, short aOff, byte[] b, short bOff, short len) {
        return compareBytes(a, aOff, b, bOff, len);
    }

    /** Fills len bytes with value and returns the offset just past them. */
    public static short fillBytes(byte[] array, short off, short len, byte value) {
        // The end index off + len is exclusive; a negative len makes Arrays.fill throw.
        java.util.Arrays.fill(array, off, off + len, value);
        return (short) (off + len);
    }

    public static short fill(byte[] array, short off, short len, byte value) {
        return fillBytes(array, off, len, value);
    }

    public static short arrayFill(byte[] array, short off, short len, byte value) {
        return fillBytes(array, off, len, value);
    }

    public static short writeBytes(byte[] array, short off, short len, byte value) {
        return fillBytes(array, off, len, value);
    }

    public static short getShort(byte[] array, short off) {
        // Both bytes are masked so a negative low byte cannot set the high bits; {0x12, 0xF0}
        // gives 0x12F0.
        return (short) ((array[off] & 0xff) << 8 | array[off + 1] & 0xff);
    }

    public static short readShort(byte[] array, short off) {
        return getShort(array, off);
    }

    public static short readExtended(byte[] array, short off) {
        return getShort(array, off);
    }

    /** Writes value big-endian and returns the offset just past it. */
    public static short putShort(byte[] array, short off, short value) {
        // For 0x12F0 this writes 0x12 then 0xF0.
        array[off] = (byte) (value >> 8);
        array[off + 1] = (byte) value;
        return (short) (off + 2);
    }

    public static short writeShort(byte[] array, short off, short value) {
        return putShort(array, off, value);
    }

    public static short writeLongLength(byte[] array, short off, short value) {
        return putShort(array, off, value);
    }
}
