/*
 * Limits how often a sync task starts. trigger ignores calls within 5000 ms of the last attempt,
 * while requestStart skips that check. When the dispatcher is running, a new TsmSyncTask goes to
 * the connector; otherwise this object waits as a dispatcher callback. onTransactionDone starts
 * the next transaction before restarting the dispatcher.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionThrottler implements MobileKeysCallback, TransactionDoneListener {

    private static final long TIMEOUT_MS = 5000;
    private static final Logger LOG = LoggerFactory.getLogger(TransactionThrottler.class);
    private final ConnectionStateListener connector;
    private final Dispatcher dispatcher;
    private final SeosAccessManager helper;
    private long lastAttemptTime = 0;

    public TransactionThrottler(ConnectionStateListener connector, Dispatcher dispatcher, SeosAccessManager helper) {
        this.connector = connector;
        this.dispatcher = dispatcher;
        this.helper = helper;
    }

    private boolean isRecentlyTriggered() {
        // With lastAttemptTime at 0 the first call passes. After an attempt at 10000, a trigger at
        // 14999 is throttled (4999 < 5000) and one at 15000 proceeds.
        return now() - lastAttemptTime < TIMEOUT_MS;
    }

    private void dispatchOrQueue() {
        if (dispatcher.isRunning()) {
            startTransaction();
        } else {
            dispatcher.addCallback(this);
        }
    }

    private void startTransaction() {
        try {
            lastAttemptTime = now();
            connector.onDisconnected(new TsmSyncTask(helper, this));
        } catch (Exception e) {
            // Resetting to 0 means a failed start never throttles the next trigger.
            lastAttemptTime = 0;
        }
    }

    public void trigger() {
        if (!isRecentlyTriggered()) {
            dispatchOrQueue();
        }
    }

    public long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {

    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException e) {

    }

    public void requestStart() {
        dispatchOrQueue();
    }

    @Override
    public void onTransactionDone() {
        startTransaction();
        dispatcher.start();
    }

}
