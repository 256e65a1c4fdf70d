// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: the AIDs of the
// two applets the software secure element installs. No caller shows their values, so both are this
// stand-in's own (proprietary RID F0).
package com.assaabloy.seos.access.util;

public final class SeosConstants {
    private static final byte[] SEOS_APPLET_AID = {(byte) 0xF0, 0x43, 0x45, 0x4C, 0x54, 0x49, 0x43, 0x00, 0x01};
    private static final byte[] FILE_SYSTEM_APPLET_AID = {(byte) 0xF0, 0x43, 0x45, 0x4C, 0x54, 0x49, 0x43, 0x00, 0x02};

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return SEOS_APPLET_AID.clone();
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return FILE_SYSTEM_APPLET_AID.clone();
    }
}
