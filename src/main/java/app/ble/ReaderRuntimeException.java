package app.ble;

/** A reader session failure on a path that cannot throw checked exceptions. */
public class ReaderRuntimeException extends RuntimeException {
    /**
     * Unchecked, so callers need no throws clause; carries only a message.
     */
    public ReaderRuntimeException(String message) {
        super(message);
    }
}
