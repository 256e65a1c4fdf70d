/*
 * Card runtime exception carrying a status word; fail constructs and throws it in one call.
 */
package app.ble;

public class StatusException extends CardRuntimeException {

    public StatusException() {
        this((short) 0);
    }

    public StatusException(short sw) {
        super(sw);
    }

    public static void fail(short sw) throws StatusException {
        throw new StatusException(sw);
    }
}
