package app.ble;

/** What a session process task reports: onStarted delivers its outcome, isActive tells whether that is still to come. */
public interface TaskResult {

    void onStarted();

    /**
     * Once this turns false, onStarted has nothing more to deliver.
     */
    boolean isActive();

}
