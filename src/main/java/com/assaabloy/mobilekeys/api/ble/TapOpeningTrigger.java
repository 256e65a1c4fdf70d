package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/** Opens a reader when the phone is held to it: its filtered signal at least TAP_RSSI. */
public class TapOpeningTrigger implements OpeningTrigger {
    public static final int TAP_RSSI = -45;
    private final Context context;

    public TapOpeningTrigger(Context context) {
        this.context = context;
    }

    @Override
    public OpeningTriggerAction onScanReceived(Context context, Reader reader) {
        // Example: a filtered -40 dBm opens, exactly -45 opens, and -50 doesn't.
        return reader.rssi() >= TAP_RSSI ? OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY) : null;
    }
}
