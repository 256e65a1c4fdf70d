// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: a response APDU.
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

/** A response APDU: data followed by the two status bytes SW1 SW2. */
public class ApduResult {
    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        if (bytes.length < 2) {
            throw new IllegalArgumentException("A response APDU holds at least SW1 SW2");
        }
        this.bytes = bytes.clone();
    }

    public byte[] getData() {
        return Arrays.copyOf(bytes, bytes.length - 2);
    }

    public int statusValue() {
        return (bytes[bytes.length - 2] & 0xff) << 8 | bytes[bytes.length - 1] & 0xff;
    }

    public StatusWord status() {
        return StatusWord.fromValue(statusValue());
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHexString() {
        return HexUtils.toHex(bytes);
    }
}
