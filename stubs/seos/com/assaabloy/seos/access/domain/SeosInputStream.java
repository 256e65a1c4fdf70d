// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.domain;

import java.io.IOException;
import java.util.Arrays;

/** Reads BER-TLV objects (tag, length, value) one after the other from Seos data. */
public class SeosInputStream {
    private final byte[] data;
    private int position;

    public SeosInputStream(byte[] data) {
        this.data = data.clone();
    }

    /** The next object, or null at the end of the data; IOException when an object is cut short. */
    public SeosObject readObject() throws IOException {
        if (position >= data.length) {
            return null;
        }
        int tag = next();
        if ((tag & 0x1F) == 0x1F) {
            tag = tag << 8 | next();
        }
        int length = next();
        if (length > 0x80) {
            int count = length & 0x7F;
            length = 0;
            for (int i = 0; i < count; i++) {
                length = length << 8 | next();
            }
        }
        if (position + length > data.length) {
            throw new IOException("Object of tag " + Integer.toHexString(tag) + " runs past the data");
        }
        position += length;
        return new DataObject(new SeosTag(tag), Arrays.copyOfRange(data, position - length, position));
    }

    private int next() throws IOException {
        if (position >= data.length) {
            throw new IOException("Data ends inside an object's tag or length");
        }
        return data[position++] & 0xff;
    }
}
