/*
 * Supplies a BLE scan's settings: UUID pairs keyed by lock service code, RSSI sensitivity, scan
 * mode, Android scan settings, a filter builder, timeout, cleanup interval and default vendor
 * advertisement data.
 */
package app.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public interface ScanConfig {

    Map<Integer, UuidPair> lockServiceCodeUuids();

    RssiSensitivity rssiSensitivity();

    ScanMode scanMode();

    ScanSettings scanSettings();

    ScanFilter.Builder scanFilterBuilder();

    long scanTimeout();

    long scanCleanupInterval();

    SparseArray<byte[]> defaultAdvertisementVendorData();
}
