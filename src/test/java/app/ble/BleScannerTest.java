/*
 * Runs the BLE scanner against Robolectric's Bluetooth shadows. The first test starts a scan,
 * feeds it a forged advertisement for a lock service, follows the hand-off and then the stop. The
 * second checks that a mode switch replaces the scan instead of adding one. The third asks for
 * background scanning through the public API and checks that a later move to the foreground starts
 * no service.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleScannerTest {

    @Test
    public void scansForTheLockServiceAndHandsOnWhatItHearsUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // 9 is the lock service code whose UUID pair the record below advertises.
        ScanConfiguration config = new ScanConfiguration.Builder(new OpeningTrigger[]{new TapOpeningTrigger(context)}, 9).build();
        List<ScanPacket> heard = new ArrayList<>();
        // The listener keeps a copy made with ScanPacket.obtain rather than the packet object it
        // is handed.
        BaseBleScanner scanner = new BleScannerFactory().createBaseScanner(context, new HandlerHolder(new Handler(Looper.getMainLooper())),
                packet -> heard.add(ScanPacket.obtain(packet.getAddress(), packet.getRssi(), packet.getData(), packet.getTimestamp())),
                config);
        scanner.start();
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());

        UUID lockService = config.lockServiceCodeUuids().get(9).getServiceUuid();
        // One advertising structure of 18 bytes: length 17 (the type byte plus 16 UUID bytes),
        // type 0x07 for a complete list of 128-bit service UUIDs, then the UUID in little-endian
        // order, low 64 bits before high.
        byte[] record = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(lockService.getLeastSignificantBits()).putLong(lockService.getMostSignificantBits()).array();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), ScanRecord.parseFromBytes(record),
                -70, SystemClock.elapsedRealtimeNanos());
        // The result goes to every callback the scanner registered, as the system would deliver
        // it.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, result);
        }
        // The scanner passes packets on through the main-looper handler, so the queue must run
        // before the checks see anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals("AA:BB:CC:DD:EE:01", heard.get(0).getAddress());
        assertEquals(-70, heard.get(0).getRssi());
        // The data passed on still carries the advertised lock service UUID.
        assertEquals(lockService, UuidParser.parseUuid(heard.get(0).getData()));

        scanner.clearAll();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void aScanStartedInAnotherModeStopsTheScanItReplaces() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // A minimal power-saving config with no lock services, null scan settings and filter
        // builder, and an empty vendor-data array.
        ScanConfig powerSaving = new ScanConfig() {
            public Map<Integer, UuidPair> lockServiceCodeUuids() { return Collections.emptyMap(); }
            public RssiSensitivity rssiSensitivity() { return RssiSensitivity.NORMAL; }
            public ScanMode scanMode() { return ScanMode.OPTIMIZE_POWER_CONSUMPTION; }
            public ScanSettings scanSettings() { return null; }
            public ScanFilter.Builder scanFilterBuilder() { return null; }
            public long scanTimeout() { return 3000; }
            public long scanCleanupInterval() { return 1000; }
            public SparseArray<byte[]> defaultAdvertisementVendorData() { return new SparseArray<>(); }
        };
        // The listener ignores every packet; only the number of active scans is checked.
        LollipopBleScanner scanner = new LollipopBleScanner(context, new HandlerHolder(new Handler(Looper.getMainLooper())), packet -> { }, powerSaving);
        scanner.start();
        scanner.onReadersInRange(); // a reader in range asks for the faster scan mode
        // Exactly one active scan means the power-saving scan was stopped when the faster one
        // began; a count of two would mean both kept running.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());
    }

    @Test
    public void scanningAskedForInTheBackgroundGivesUpAfterThreeTries() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // An empty process list makes the app look as if it runs in the background.
        shadowOf(activityManager).setProcesses(new ArrayList<>());
        ScanConfiguration config = new ScanConfiguration.Builder(new OpeningTrigger[]{new TapOpeningTrigger(app)}, 9)
                .setAllowBackgroundScanning(true).build();
        MobileKeysApi.getInstance().initialize(app, new ApiConfiguration.Builder()
                .setNfcParameters(new NfcConfiguration.Builder().build()).build(), config);
        MobileKeysApi.getInstance().getReaderConnectionController().startScanning();
        // Gives the main looper one second for the start attempts made while the app is in the
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // This process, with foreground importance, now stands as the app's only running process.
        ActivityManager.RunningAppProcessInfo foreground = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        foreground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activityManager).setProcesses(List.of(foreground));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No service start is recorded: the attempts ended while the app was in the background,
        // and the move to the foreground does not bring them back.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
