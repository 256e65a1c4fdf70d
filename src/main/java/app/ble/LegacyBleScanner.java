/*
 * Scans for BLE advertisements through the adapter's legacy LE scan callback and hands each one
 * whose service UUID matches a configured lock service to handleSession as a ScanPacket on the
 * worker. Results arrive in LeScanAdapter and go to handleDevice, which posts tasks so
 * handleSession runs off the callback thread. A screen on/off receiver drives scanning: screen off
 * stops it, screen on schedules a scan with no delay, and resume and pause register and unregister
 * that receiver.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyBleScanner extends BaseBleScanner implements ScreenOnOffReceiver.ScreenOnOffListener {

    private static final Logger logger = LoggerFactory.getLogger(LegacyBleScanner.class);
    private final ScreenOnOffReceiver screenReceiver;
    private final BluetoothAdapter.LeScanCallback scanCallback;

    public LegacyBleScanner(Context context, TaskScheduler taskHandler, ReaderCallback callback, ScanConfig config) {
        super(context, taskHandler, callback, config);
        scanCallback = new LeScanAdapter();
        screenReceiver = new ScreenOnOffReceiver(this, context);
    }

    public class LeScanAdapter implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] data) {
            handleDevice(device, rssi, data);
        }
    }

    private void handleDevice(final BluetoothDevice device, final int rssi, final byte[] data) {
        final UUID uuid = UuidParser.parseUuid(data);
        // The time is taken when the advertisement is seen, not when the task runs, so a delay in
        // the worker queue does not shift the packet's timestamp.
        final long now = SystemClock.elapsedRealtime();
        class SessionTask implements Runnable {

            @Override
            public void run() {
                ScanPacket session;
                try {
                    // handleSession gets the packet only for the length of the call, because it is
                    // recycled right after.
                    session = ScanPacket.obtain(device.getAddress(), rssi, data, now);
                    handleSession(session);
                    session.recycle();
                } catch (SecurityException ex) {
                    ex.getMessage();
                }
            }
        }

        // Schedule a task for every lock service whose UUID matches the advertised one.
        for (UuidPair pair : getScanConfig().lockServiceCodeUuids().values()) {
            // One task is posted for each matching pair, so two pairs with the same service UUID
            // cause one advertisement to be handled twice.
            if (pair.getServiceUuid().equals(uuid)) {
                getWorker().post(new SessionTask());
            }
        }
    }

    @Override
    public boolean startScan() throws SecurityException {
        try {
            BluetoothAdapter adapter = this.getBluetoothAdapter();
            // Any exception while starting, including a null adapter, ends in false rather than
            // propagating.
            return adapter.startLeScan(scanCallback);
        } catch (SecurityException ex) {
            ex.getMessage();
        } catch (Exception ex) {
            ex.getMessage();
        }

        return false;
    }

    @Override
    public void stopScan() {

        try {
            BluetoothAdapter sdk17Adapter = this.getBluetoothAdapter();
            // A null adapter means nothing is scanning, so there is nothing to stop.
            if (sdk17Adapter != null) {
                sdk17Adapter.stopLeScan(scanCallback);
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void releaseReceiver() {
        screenReceiver.unRegister();
    }

    @Override
    public void onCleanup() {
        // no-op
    }

    @Override
    public boolean isScanAllowed() {
        // Scanning needs all three conditions: Bluetooth on, the power policy allowing the current
        // screen state, and no active throttle.
        return isBluetoothOn() && PowerPolicy.isAllowed(screenState) && !isScanThrottled();
    }

    @Override
    public void resume() {
        super.resume();
        // Reregister the receiver if it was unregistered.
        screenReceiver.unRegister();
        screenReceiver.register();
    }

    @Override
    public void pause() {
        screenReceiver.unRegister();
    }

    @Override
    public void onHalt() {
    }

    @Override
    public void onScreenOff() {
        stopScanning();
    }

    @Override
    public void onScreenOn() {
        // A delay of 0 asks for a scan straight away once the screen turns on.
        scheduleScan(0L);
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onReset() {
    }

    public static Logger getLogger() {
        return logger;
    }
}
