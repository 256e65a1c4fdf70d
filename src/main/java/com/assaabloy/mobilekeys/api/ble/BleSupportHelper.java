/*
 * Answers three questions about Bluetooth Low Energy on this device: whether the hardware feature
 * exists, whether the app holds the runtime permissions that scanning needs at this Android level,
 * and whether an adapter is present and turned on.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the device can talk Bluetooth Low Energy. */
public final class BleSupportHelper {
    private BleSupportHelper() {
    }

    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Scanning needs location before Android 12, and the Bluetooth scan and connect permissions from then on. */
    public static boolean hasBlePermission(Context context) {
        // For example, at API level 30 only fine location is checked, while at level 33 both scan
        // and connect must be granted and either one missing returns false.
        String[] permissions = android.os.Build.VERSION.SDK_INT >= 31
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBleEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The checks short-circuit in order, so a device without the BLE feature, without a
        // Bluetooth service or without an adapter returns false instead of calling isEnabled on
        // null.
        return supportsBle(context) && manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled();
    }
}
