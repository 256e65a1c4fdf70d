/*
 * Sorts scan results by their timestamp in nanoseconds, smallest first; a single shared instance
 * serves all callers, since it holds no state.
 */
package app.ble;

import android.bluetooth.le.ScanResult;

import java.util.Comparator;

/** Orders batched scan results oldest first. */
public final class ScanResultComparator implements Comparator<ScanResult> {
    public static final ScanResultComparator INSTANCE = new ScanResultComparator();

    @Override
    public int compare(ScanResult a, ScanResult b) {
        return Long.compare(a.getTimestampNanos(), b.getTimestampNanos());
    }
}
