/*
 * Drives ReaderCache with a stub scan config, listeners that append to one shared log, and
 * Robolectric's main-looper clock. It checks the order of range, appearance, update and expiry
 * callbacks as hand-built advertisements arrive and the cleanup task runs. A second test feeds
 * timed samples to a single ScannedDevice to check its RSSI filter, rank and movement.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderCacheTest {

    /**
     * Both listeners append here, so the assertions see the combined order of scan and mode
     * callbacks.
     */
    private final List<String> heard = new ArrayList<>();

    private final ScanConfig config = new ScanConfig() {
        public Map<Integer, UuidPair> lockServiceCodeUuids() { return Collections.emptyMap(); }
        public RssiSensitivity rssiSensitivity() { return RssiSensitivity.NORMAL; }
        public ScanMode scanMode() { return ScanMode.OPTIMIZE_PERFORMANCE; }
        public ScanSettings scanSettings() { return null; }
        public ScanFilter.Builder scanFilterBuilder() { return null; }
        // Scan timeout 3000 ms and cleanup interval 1000 ms: the expiry test keeps the reader
        // after 2 s of idling and loses it after 3 s more.
        public long scanTimeout() { return 3000; }
        public long scanCleanupInterval() { return 1000; }
        public SparseArray<byte[]> defaultAdvertisementVendorData() {
            SparseArray<byte[]> defaults = new SparseArray<>();
            // Vendor data is keyed by company id 0x0123, the same id the advertisement below
            // carries.
            defaults.put(0x0123, new byte[0]);
            return defaults;
        }
    };

    private final ScanListener scanListener = new ScanListener() {
        public void onReaderAppeared(ScannedDevice device) { heard.add("appeared " + device.getName()); }
        public void onReaderUpdated(ScannedDevice device) { heard.add("updated " + ((Reader) device).rssi()); }
        public void onReaderDisappeared(ScannedDevice device) { heard.add("disappeared " + device.address()); }
    };

    private final ModeChangeListener modeListener = new ModeChangeListener() {
        public void onReadersInRange() { heard.add("in range"); }
        public void onNoReadersInRange() { heard.add("none in range"); }
        public void onFirstPendingAdded() { }
        public void onIdle() { }
        public void onScanFinished() { }
    };

    /** A scan record: the name "R1" and manufacturer data of company 0x0123 (connectable, proximity). */
    private static ScanPacket advertisement(int rssi) {
        // Two advertising structures: length 3, type 0x09 (complete local name) "R1"; then length
        // 5, type 0xFF (manufacturer specific) with company id 0x0123 stored little-endian as
        // 0x23, 0x01, followed by two payload bytes.
        byte[] record = {3, 0x09, 'R', '1', 5, (byte) 0xFF, 0x23, 0x01, 0x01, 0x10};
        // The timestamp comes from the elapsed-realtime clock that the looper idling below
        // advances, so packets age with the test's clock.
        return ScanPacket.obtain("AA:BB:CC:DD:EE:FF", rssi, record, SystemClock.elapsedRealtime());
    }

    @Test
    public void readersAppearUpdateAndExpire() {
        ReaderCache cache = new ReaderCache(config, new HandlerHolder(new Handler(Looper.getMainLooper())),
                scanListener, modeListener, address -> new AmnesiacArmaSignalFilter(0.5, 2000));
        // The first packet triggers "in range" before "appeared R1", as the expected list shows.
        Reader first = cache.addScanResult(advertisement(-60));
        assertTrue(first.getInfo().getManufacturerData().isConnectable());
        // The second packet is reported as an update of -50, midway between -60 and -40: (-60 +
        // -40) / 2 = -50.
        cache.addScanResult(advertisement(-40));
        assertEquals(List.of("in range", "appeared R1", "updated -50"), heard);
        assertEquals(1, cache.devicesByRank().size());

        // Expiry happens only once the cleanup task is started.
        cache.startCleanupTask();
        // After 2 s no new event: the log still holds the three earlier entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, heard.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // By 5 s the reader has gone: first "disappeared" with its address, then "none in range".
        assertEquals(List.of("disappeared AA:BB:CC:DD:EE:FF", "none in range"), heard.subList(3, 5));
        assertTrue(cache.devicesByRank().isEmpty());
    }

    @Test
    public void rssiFilterForgetsAndMovementFollowsTheSignal() {
        // The second filter argument is 1000; the samples below are 100 ms apart except for one
        // 4900 ms jump.
        ScannedDevice device = new ScannedDevice("R", "A", null, new AmnesiacArmaSignalFilter(0.5, 1000));
        device.addSample(-80, 0, RssiSensitivity.HIGH);
        device.addSample(-40, 100, RssiSensitivity.HIGH);
        // -80 then -40 filter to -60; the rank, -50, is a separate value from the filtered RSSI.
        assertEquals(-60, device.getFilter().getFilteredRssi());
        assertEquals(-50, device.getFilter().getRank());
        assertEquals(Movement.TOWARDS, device.getMovement());
        // Expected AWAY once the filtered value falls from -60 to -90.
        device.addSample(-90, 5000, RssiSensitivity.HIGH); // after a gap the filter starts afresh
        assertEquals(-90, device.getFilter().getFilteredRssi());
        assertEquals(Movement.AWAY, device.getMovement());
        device.addSample(-85, 5100, RssiSensitivity.HIGH);
        // The filtered value, checked below as -87, sits only a little above -90, and movement
        // reads STATIC.
        assertEquals(Movement.STATIC, device.getMovement());
        device.addSample(10, 5200, RssiSensitivity.HIGH); // not a signal strength: ignored
        // Still -87: the sample of +10 left the filter unchanged.
        assertEquals(-87, device.getFilter().getFilteredRssi());
    }
}
