/*
 * Unchecked exception carrying a recoverable flag; the single-argument constructor sets it to
 * true.
 */
package app.ble;

public class GattException extends RuntimeException {

    private final boolean recoverable;

    public GattException(String msg) {
        this(msg, true);
    }

    public GattException(String msg, boolean recoverable) {
        super(msg);
        this.recoverable = recoverable;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

}
