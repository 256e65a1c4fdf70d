package com.assaabloy.mobilekeys.common.tools;

/** Hex text to bytes and back (two digits a byte, either case in, upper case out). */
public final class HexUtils {
    private HexUtils() {
    }

    public static byte[] toBytes(String hex) {
        // An odd length drops the last digit, so "ABC" gives the single byte 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The mask gives a value from 0 to 255, so byte -1 prints as "FF".
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
