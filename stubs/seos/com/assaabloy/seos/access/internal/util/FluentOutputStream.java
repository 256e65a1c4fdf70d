// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: a byte builder.
package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

/** Appends bytes, chaining; lengths in BER form (one byte below 0x80, else 81 xx or 82 xx xx). */
public class FluentOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public FluentOutputStream write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public FluentOutputStream write(byte b) {
        out.write(b);
        return this;
    }

    /** Writes length in BER form, using at least minBytes length bytes after the first. */
    public FluentOutputStream writeLength(int length, int minBytes) {
        if (length < 0x80 && minBytes == 0) {
            return write((byte) length);
        }
        int count = Math.max(minBytes, length > 0xff ? 2 : 1);
        write((byte) (0x80 | count));
        for (int i = count - 1; i >= 0; i--) {
            write((byte) (length >> 8 * i));
        }
        return this;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
