/*
 * Decides, for each scanned advertisement, whether a reader should be opened over BLE.
 * onScanReceivedInternal consults the configured triggers only while the mediator is started and
 * only if the reader has no finished session younger than REOPEN_DELAY_MS. sessionFinished records
 * that time per address, and noReadersInRange clears every recorded time. listReaders and
 * openReader forward to the scanner given in create; until then they return an empty list or do
 * nothing.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;
import android.os.SystemClock;

import app.ble.TriggerDecision;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The root opening trigger: asks the configured triggers about each advertisement while scanning,
 * and keeps a reader that just had a session from opening again for REOPEN_DELAY_MS.
 */
public class OpeningTriggerMediator {

    public static final long REOPEN_DELAY_MS = 3000;

    public static class Result {
        private final TriggerDecision decision;
        private final OpeningTriggerAction action;

        Result(TriggerDecision decision, OpeningTriggerAction action) {
            this.decision = decision;
            this.action = action;
        }

        public TriggerDecision getDecision() {
            return decision;
        }

        public OpeningTriggerAction getAction() {
            return action;
        }
    }

    private final OpeningTrigger[] triggers;
    /**
     * Elapsed-realtime milliseconds of each reader's last finished session, keyed by address. It
     * is written by sessionFinished and read by onScanReceivedInternal, and both are synchronized
     * on this mediator.
     */
    private final Map<String, Long> finishedAt = new HashMap<>();
    private BleScanner scanner;
    private boolean started;

    public OpeningTriggerMediator(OpeningTrigger[] triggers) {
        this.triggers = triggers;
    }

    public void create(BleScanner scanner) {
        this.scanner = scanner;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void readersInRange() {
    }

    public void noReadersInRange() {
        finishedAt.clear();
    }

    public synchronized void sessionFinished(String address, OpeningStatus status, OpeningType openingType) {
        finishedAt.put(address, SystemClock.elapsedRealtime());
    }

    public synchronized Result onScanReceivedInternal(Context context, Reader reader) {
        Long finished = finishedAt.get(reader.address());
        // Example: a session ended at 10,000 ms. A scan at 12,500 ms is 2,500 ms later and gets
        // NONE, and so does one at exactly 13,000 ms because the test is strictly greater. A scan
        // at 13,001 ms reaches the triggers.
        if (started && (finished == null || SystemClock.elapsedRealtime() - finished > REOPEN_DELAY_MS)) {
            // Triggers are asked in array order; the first to return an action wins, and the later
            // ones are not asked.
            for (OpeningTrigger trigger : triggers) {
                OpeningTriggerAction action = trigger.onScanReceived(context, reader);
                if (action != null) {
                    return new Result(TriggerDecision.OPEN_BLE, action);
                }
            }
        }
        return new Result(TriggerDecision.NONE, null);
    }

    public List<Reader> listReaders() {
        return scanner == null ? Collections.<Reader>emptyList() : scanner.listReaders();
    }

    public void openReader(Reader reader, OpeningType openingType) {
        if (scanner != null) {
            scanner.open(reader, openingType);
        }
    }
}
