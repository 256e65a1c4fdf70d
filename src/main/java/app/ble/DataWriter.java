package app.ble;

/** An applet's installer: it gets the install buffer (length, AID, control, length, parameters). */
public interface DataWriter {
    void write(byte[] buffer, Short offset, Byte length);
}
