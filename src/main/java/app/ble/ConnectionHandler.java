package app.ble;

/** Hands the session process its secure element connection work; the process that takes it defines the calls. */
public interface ConnectionHandler {
}
