package app.ble;

/** The command an applet processes, and the response data it leaves. */
public class ApduBuffer {
    private final ApduCommandParser command;
    /**
     * Empty rather than null until the applet sets a response.
     */
    private byte[] response = new byte[0];

    public ApduBuffer() {
        // With no command, getCommand() returns null.
        this(null);
    }

    public ApduBuffer(ApduCommandParser command) {
        this.command = command;
    }

    public ApduCommandParser getCommand() {
        return command;
    }

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }
}
