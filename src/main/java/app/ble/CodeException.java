package app.ble;

/** A PIN operation's failure, by reason code (1 illegal value). */
public class CodeException extends CardRuntimeException {
    public CodeException(short reason) {
        super(reason);
    }

    /**
     * Always throws; the void return lets callers use it as a statement.
     */
    public static void raise(short reason) throws CodeException {
        throw new CodeException(reason);
    }
}
