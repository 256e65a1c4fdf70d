package app.ble;

/** A card with installable applets: install, select, then exchange APDUs with the selected applet. */
public interface ApduChannel {
    /** Installs an applet under the AID through its installer, with its install parameters. */
    void writeData(Aid aid, DataWriter installer, byte[] parameters, short offset, byte length);

    /** The AID of the installed applet that the bytes name, or null. */
    Aid selectApplet(byte[] aid, short offset, byte length);

    /** The installed applet instance of the AID. */
    Object execute(Aid aid);

    /** Selects the applet with the option last written. */
    RawResponse send(Aid aid);

    /** Sends a command to the selected applet. */
    RawResponse sendBytes(ApduCommandParser command);

    /** The option (P2) of the next selection. */
    void writeByte(byte option);

    /** Deselects the selected applet. */
    void flush();

    /** Resets the card: no applet selected, default option. */
    void reset();
}
