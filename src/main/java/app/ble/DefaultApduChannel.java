/*
 * Routes APDUs to one selected applet at a time. send looks the applet up by AID, ends the
 * previous selection and runs a SELECT on it. Later sendBytes calls go to that applet until flush
 * or reset ends it with onFinish. Each answer is the applet's response bytes followed by a
 * two-byte status word.
 */
package app.ble;

import java.util.Arrays;

/**
 * The software secure element: an in-process card whose applets (BlockEngines) register their AID
 * with the card runtime when installed. Responses carry the applet's data and its status word
 * (9000, or the reason of the CardRuntimeException it threw).
 */
public class DefaultApduChannel implements ApduChannel {
    private static final short NO_APPLET_SELECTED = 0x6999;
    private static final short APPLET_NOT_FOUND = 0x6A82;

    private Applet selected;
    private byte option;

    @Override
    public void writeData(Aid aid, DataWriter installer, byte[] parameters, short offset, byte length) {
        // The copy into a 16-byte scratch array is made only to learn the AID length.
        byte aidLength = aid.copyTo((short) 0, new byte[16], (short) 0, (byte) 0);
        // Example: a 7-byte AID with 3 parameter bytes gives 14 bytes: 7, the AID, 1, 0, 3, then
        // the parameters.
        byte[] buffer = new byte[aidLength + 4 + length];
        buffer[0] = aidLength;
        aid.copyTo((short) 0, buffer, (short) 1, (byte) 0);
        buffer[aidLength + 1] = 1;
        buffer[aidLength + 3] = length;
        System.arraycopy(parameters, offset, buffer, aidLength + 4, length);
        installer.write(buffer, (short) 0, (byte) buffer.length);
    }

    @Override
    public Aid selectApplet(byte[] aid, short offset, byte length) {
        return ByteOps.decodeState(aid, offset, length);
    }

    @Override
    public Object execute(Aid aid) {
        return ByteOps.appletOf(aid);
    }

    @Override
    public RawResponse send(Aid aid) {
        flush();
        Applet applet = ByteOps.appletOf(aid);
        // An applet that is missing or lacks the capability gets 6A82, and nothing is selected.
        if (applet == null || !applet.hasCapability()) {
            return status(new byte[0], APPLET_NOT_FOUND);
        }
        selected = applet;
        // SELECT by name: CLA 0, INS A4, P1 04, P2 from writeByte, Lc the AID length. The array is
        // then cut to 5 + Lc bytes.
        byte[] select = new byte[5 + 16];
        select[1] = (byte) 0xA4;
        select[2] = 4;
        select[3] = option;
        select[4] = aid.copyTo((short) 0, select, (short) 5, (byte) 0);
        return sendBytes(new ApduCommandParser(Arrays.copyOf(select, 5 + select[4])));
    }

    @Override
    public RawResponse sendBytes(ApduCommandParser command) {
        if (selected == null) {
            return status(new byte[0], NO_APPLET_SELECTED);
        }
        ApduBuffer buffer = new ApduBuffer(command);
        // Only a CardRuntimeException becomes a status word, and its response data is dropped.
        try {
            selected.initialize(buffer);
        } catch (CardRuntimeException e) {
            return status(new byte[0], e.getReason());
        }
        return status(buffer.getResponse(), (short) 0x9000);
    }

    @Override
    public void writeByte(byte option) {
        this.option = option;
    }

    @Override
    public void flush() {
        if (selected != null) {
            selected.onFinish();
            selected = null;
        }
    }

    @Override
    public void reset() {
        flush();
        option = 0;
    }

    private static RawResponse status(byte[] data, short statusWord) {
        // copyOf appends two zero bytes, and the status word is written over them.
        byte[] response = Arrays.copyOf(data, data.length + 2);
        CardUtil.putShort(response, (short) data.length, statusWord);
        return new RawResponse(response);
    }
}
