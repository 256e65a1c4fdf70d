// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: a command APDU.
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

/**
 * A command APDU in its short form (ISO 7816-4 cases 1 to 4): CLA INS P1 P2, then Lc and data
 * when there is data, then Le when a response is expected (Le 00 means 256).
 */
public class ApduCommand {
    private final byte[] header;
    private final byte[] data;
    private final int le;

    public ApduCommand(int cla, int ins, int p1, int p2, byte[] data, int le) {
        this.header = new byte[] {(byte) cla, (byte) ins, (byte) p1, (byte) p2};
        this.data = data == null ? new byte[0] : data.clone();
        this.le = le;
    }

    public static ApduCommand parse(byte[] apdu) {
        if (apdu.length < 4) {
            throw new IllegalArgumentException("A command APDU holds at least CLA INS P1 P2");
        }
        int rest = apdu.length - 4;
        byte[] data = new byte[0];
        int le = -1;
        if (rest == 1) {
            le = apdu[4] & 0xff;
        } else if (rest > 1) {
            int lc = apdu[4] & 0xff;
            if (lc == 0 || rest != 1 + lc && rest != 2 + lc) {
                throw new IllegalArgumentException("Lc does not match the APDU's length");
            }
            data = Arrays.copyOfRange(apdu, 5, 5 + lc);
            if (rest == 2 + lc) {
                le = apdu[apdu.length - 1] & 0xff;
            }
        }
        return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], data, le == 0 ? 256 : le);
    }

    public static ApduCommand parseHexString(String hex) {
        return parse(HexUtils.toBytes(hex));
    }

    public int getIns() {
        return header[1] & 0xff;
    }

    public int getP1() {
        return header[2] & 0xff;
    }

    public byte[] getData() {
        return data.clone();
    }

    /** A SELECT by AID (INS A4, P1 04). */
    public boolean isSelectAid() {
        return getIns() == 0xA4 && getP1() == 0x04;
    }

    public byte[] toBytes() {
        byte[] bytes = Arrays.copyOf(header, 4 + (data.length > 0 ? 1 + data.length : 0) + (le >= 0 ? 1 : 0));
        if (data.length > 0) {
            bytes[4] = (byte) data.length;
            System.arraycopy(data, 0, bytes, 5, data.length);
        }
        if (le >= 0) {
            bytes[bytes.length - 1] = (byte) le;
        }
        return bytes;
    }
}
