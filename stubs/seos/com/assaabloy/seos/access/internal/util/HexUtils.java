// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: hex text.
package com.assaabloy.seos.access.internal.util;

/** Hex text to bytes and back; hands on to the SDK's own HexUtils. */
public final class HexUtils {
    private HexUtils() {
    }

    public static byte[] toBytes(String hex) {
        return com.assaabloy.mobilekeys.common.tools.HexUtils.toBytes(hex);
    }

    public static String toHex(byte b) {
        return toHex(new byte[] {b});
    }

    public static String toHex(byte[] bytes) {
        return com.assaabloy.mobilekeys.common.tools.HexUtils.toHex(bytes);
    }
}
