package app.ble;

/** The command buffer the card runtime hands an applet. */
public class ApduBuffer {
}
