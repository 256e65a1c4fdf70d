// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: array helpers.
package com.assaabloy.seos.access.internal.util;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static byte[] copy(byte[] array) {
        return array == null ? null : array.clone();
    }
}
