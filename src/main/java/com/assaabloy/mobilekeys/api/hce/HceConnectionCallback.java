package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import app.ble.EventRegistrar;
import app.ble.HceEvents;

/**
 * Receives the SDK's NFC card-emulation events for one listener at a time, between
 * registerReceiver and unregisterReceiver.
 */
public class HceConnectionCallback extends EventRegistrar<HceConnectionListener> {

    public HceConnectionCallback(Context context) {
        // Each event is cast back to HceEvents and dispatched to the current listener.
        super(context, HceEvents.class, (listener, event) -> ((HceEvents) event).dispatchTo(listener));
    }
}
