/*
 * Adds a 60-second timer to the BLE scanner; the timer starts with each scan and is cancelled on
 * either stop path, and onResult restarts scanning when no scan is requested but a restart is
 * wanted.
 */
package app.ble;

import android.bluetooth.le.ScanSettings;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimedScanner extends LollipopBleScanner implements ResultCallback<Object> {
    private static final Logger LOG = LoggerFactory.getLogger(TimedScanner.class);

    private static final int SCAN_TIMEOUT_MS = 60_000;

    private final AdvertisingTimer<Object> timer;

    public TimedScanner(Context context, TaskScheduler handler, ReaderCallback callback, ScanConfig scanConfig) {
        super(context, handler, callback, scanConfig);
        // The timer is given this scanner as its callback, together with the scheduler and the
        // timeout.
        this.timer = new AdvertisingTimer<>(handler, this, SCAN_TIMEOUT_MS);
    }

    @Override
    public void stopScan() {
        timer.cancel();
        super.stopScan();
    }

    @Override
    public boolean startScan() {
        // The timer starts before the underlying scan, so it runs even when startScan returns
        // false.
        timer.start();
        return super.startScan();
    }

    @Override
    public ScanSettings.Builder buildSettings(int scanMode) {
        ScanSettings.Builder settingsBuilder = super.buildSettings(scanMode);
        // Aggressive matching and all-matches callbacks are layered over the parent's settings for
        // the given scan mode.
        return settingsBuilder
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }

    @Override
    public boolean stopScanNow() throws SecurityException {
        // Both stop paths cancel the timer before stopping the scan.
        timer.cancel();
        return super.stopScanNow();
    }

    @Override
    public void onResult(Object expired) {
        if (!isScanRequested()) {
            if (shouldRestart()) {
                restartScan();
            }
        }
    }
}
