package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

/**
 * Receives the SDK's NFC card-emulation events for one listener at a time, between
 * registerReceiver and unregisterReceiver.
 */
public class HceConnectionCallback {
    private final Context context;
    private HceConnectionListener listener;

    public HceConnectionCallback(Context context) {
        this.context = context;
    }

    public void registerReceiver(HceConnectionListener listener) {
        this.listener = listener;
    }

    public void unregisterReceiver() {
        listener = null;
    }
}
