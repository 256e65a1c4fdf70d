// Stand-in for the Seos applet, the secure element's own firmware, which the project doesn't hold.
// A plain stand-in: it installs and answers SELECT; any other command is answered "instruction not
// supported" (6D00).
package app.ble;

public class ApduWriter extends Applet {
    /** Installs the applet from the install buffer (length, AID, ...). */
    public static void write(byte[] buffer, short offset, Byte length) {
        new ApduWriter().initWithLength(buffer, (short) (offset + 1), buffer[offset]);
    }

    @Override
    public void initialize(ApduBuffer buffer) {
        if (buffer.getCommand().readStatus() != (byte) 0xA4) {
            StatusException.fail((short) 0x6D00);
        }
    }
}
