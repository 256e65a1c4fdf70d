package app.ble;

/** Runs transactions one at a time; callers wait for it through a callback. */
public interface Dispatcher {
    boolean isRunning();

    void addCallback(TransactionDoneListener callback);

    void start();

    /** The dispatcher's state, for the analytics. */
    default String summary() {
        return isRunning() ? "running" : "idle";
    }
}
