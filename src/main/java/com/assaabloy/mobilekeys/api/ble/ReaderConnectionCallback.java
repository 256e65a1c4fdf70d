package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import app.ble.EventRegistrar;
import app.ble.ReaderOpeningEvent;

/**
 * Receives the SDK's reader connection events for one listener at a time, between registerReceiver
 * and unregisterReceiver.
 */
public class ReaderConnectionCallback extends EventRegistrar<ReaderConnectionListener> {

    public ReaderConnectionCallback(Context context) {
        // Each event is cast to ReaderOpeningEvent, the class registered for, and then dispatched
        // to the listener.
        super(context, ReaderOpeningEvent.class, (listener, event) -> ((ReaderOpeningEvent) event).dispatchTo(listener));
    }
}
