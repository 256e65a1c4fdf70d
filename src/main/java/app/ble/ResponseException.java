package app.ble;

/** A crypto operation's failure, by reason code (1 illegal value, 2 uninitialized key, 3 no such algorithm, 4 invalid init, 5 illegal use). */
public class ResponseException extends CardRuntimeException {
    public ResponseException(short reason) {
        super(reason);
    }

    /**
     * Always throws; declared void, so callers still need their own return or flow after it.
     */
    public static void raise(short reason) throws ResponseException {
        throw new ResponseException(reason);
    }
}
