package app.ble;

/** A task of the session process: run it, and the listener it returns reports its outcome. */
public interface SessionProcessTask {
    /**
     * ServerRequestBase reports server failures through the returned TaskResult.
     */
    TaskResult execute();
}
