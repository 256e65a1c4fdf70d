package com.assaabloy.mobilekeys.api.ble.filter;

/**
 * An exponential moving average of the RSSI (weight of each new sample: alpha) that forgets its
 * past when no sample came for forgetAfterMillis.
 */
public class AmnesiacArmaSignalFilter implements SignalFilter {
    private final double alpha;
    private final long forgetAfterMillis;
    private double value;
    /**
     * Long.MIN_VALUE marks that no sample has come yet, so the first sample is taken as it is.
     */
    private long lastMillis = Long.MIN_VALUE;

    public AmnesiacArmaSignalFilter(double alpha, long forgetAfterMillis) {
        this.alpha = alpha;
        this.forgetAfterMillis = forgetAfterMillis;
    }

    @Override
    public double filter(int rssi, long timestampMillis) {
        // A gap exactly forgetAfterMillis long still averages; only a longer gap resets the value.
        if (lastMillis == Long.MIN_VALUE || timestampMillis - lastMillis > forgetAfterMillis) {
            value = rssi;
        } else {
            // Example: a value of -70 and a new sample of -50 give 0.6·-50 + 0.4·-70 = -58.
            value = alpha * rssi + (1 - alpha) * value;
        }
        lastMillis = timestampMillis;
        return value;
    }
}
