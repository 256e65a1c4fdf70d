package com.assaabloy.mobilekeys.api.ble;

/** Whether scanning favours quick discovery or battery life. */
public enum ScanMode {
    OPTIMIZE_PERFORMANCE,
    OPTIMIZE_POWER_CONSUMPTION
}
