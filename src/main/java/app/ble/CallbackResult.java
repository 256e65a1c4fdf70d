/*
 * Reports a task's outcome to a MobileKeysCallback when onStarted runs. Without a failure it
 * reports completion. Otherwise it reports a MobileKeysException with the failure's error code and
 * the failure as cause. From then on, isActive is false.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/** A task's outcome, delivered to the transaction's callback once started: completed, or failed with its error. */
public class CallbackResult implements TaskResult {
    private final MobileKeysCallback callback;
    private final ApiException failure;
    private boolean delivered;

    public CallbackResult(MobileKeysCallback callback) {
        this(callback, null);
    }

    public CallbackResult(MobileKeysCallback callback, ApiException failure) {
        this.callback = callback;
        this.failure = failure;
    }

    @Override
    public void onStarted() {
        // Set before the callback, so isActive is already false while the callback runs.
        delivered = true;
        if (failure == null) {
            callback.handleMobileKeysTransactionCompleted();
        } else {
            callback.handleMobileKeysTransactionFailed(new MobileKeysException(failure.getErrorCode(), failure));
        }
    }

    @Override
    public boolean isActive() {
        return !delivered;
    }
}
