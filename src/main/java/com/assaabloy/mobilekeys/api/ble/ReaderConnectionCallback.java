package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/**
 * Receives the SDK's reader connection events for one listener at a time, between registerReceiver
 * and unregisterReceiver.
 */
public class ReaderConnectionCallback {
    private final Context context;
    private ReaderConnectionListener listener;

    public ReaderConnectionCallback(Context context) {
        this.context = context;
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        this.listener = listener;
    }

    public void unregisterReceiver() {
        listener = null;
    }
}
