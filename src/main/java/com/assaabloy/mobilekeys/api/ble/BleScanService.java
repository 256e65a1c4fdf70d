/*
 * Starts and stops the reader-scanning service. Each start first enables the service component
 * through AndroidComponentUtil and then starts the service. Foreground scanning also attaches the
 * notification as an extra under the parent's extraNotification key. Stopping is handed entirely
 * to the parent's stopScan.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import app.ble.ScanService;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

/** The service that scans for readers, in the background or, with a notification, in the foreground. */
public class BleScanService extends ScanService {

    public static void startScanning(Context context) {
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
        context.startService(new Intent(context, BleScanService.class));
    }

    public static void startForegroundScanning(Context context, Notification notification) {
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
        context.startService(new Intent(context, BleScanService.class).putExtra(extraNotification, notification));
    }

    public static void stopScanning(Context context) {
        stopScan(context);
    }
}
