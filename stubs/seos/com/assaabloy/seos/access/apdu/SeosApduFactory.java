// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: the commands the SDK
// sends the secure element's applets. SELECT is ISO 7816-4; the two file-system commands are addressed to
// the file-system applet stand-in (stubs/applets FileSystemResponse), whose instruction bytes they share.
package com.assaabloy.seos.access.apdu;

public final class SeosApduFactory {
    public static final int INS_CLEAR_FILE_SYSTEM = 0xE0;
    public static final int INS_INITIALIZE_FILE_SYSTEM = 0xE2;

    private SeosApduFactory() {
    }

    public static ApduCommand selectAidCommand(byte[] aid) {
        return new ApduCommand(0x00, 0xA4, 0x04, 0x00, aid, 256);
    }

    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(0x80, INS_CLEAR_FILE_SYSTEM, 0x00, 0x00, null, -1);
    }

    public static ApduCommand initializeFileSystemCommand(byte[] authKey) {
        return new ApduCommand(0x80, INS_INITIALIZE_FILE_SYSTEM, 0x00, 0x00, authKey, -1);
    }
}
