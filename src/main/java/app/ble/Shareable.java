package app.ble;

/** An object an applet shares with others. */
public interface Shareable {
}
