package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

/** The session process's TSM sync task: it reports to the callback when run. */
public class TsmSyncTask implements SessionProcessTask {
    private final SeosAccessManager helper;
    private final MobileKeysCallback callback;

    public TsmSyncTask(SeosAccessManager helper, MobileKeysCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public TaskResult execute() {
        // Each run returns a new result that reports to the same callback.
        return new CallbackResult(callback);
    }
}
