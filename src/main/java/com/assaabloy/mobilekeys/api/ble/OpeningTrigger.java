package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/** A rule that decides when a reader in range is opened. */
public interface OpeningTrigger {
    /** The opening this reader's latest advertisement calls for, or null. */
    OpeningTriggerAction onScanReceived(Context context, Reader reader);
}
