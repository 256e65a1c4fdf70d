package app.ble;

public class ProtocolException2 extends RuntimeException {

    private final boolean recoverable;

    public ProtocolException2(String msg) {
        this(msg, true);
    }

    public ProtocolException2(String msg, boolean recoverable) {
        super(msg);
        this.recoverable = recoverable;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

}
