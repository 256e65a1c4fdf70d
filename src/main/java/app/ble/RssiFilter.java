/*
 * Tracks one reader's signal. Each sighting passes the raw RSSI through the SignalFilter, ranks
 * the rounded result by the sensitivity's offset, records when the reader was seen and keeps the
 * last ten sighting times.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;

/** A reader's RSSI through its SignalFilter: the filtered and raw values, its rank and when it was last seen. */
public class RssiFilter {

    private static final int HISTORY_SIZE = 10;
    private final SignalFilter signalFilter;
    private final ArrayDeque<Long> history = new ArrayDeque<>();
    /**
     * Until the first feed these values stay at Integer.MIN_VALUE, below any real reading.
     */
    private int filteredRssi = Integer.MIN_VALUE;
    private int rawRssi = Integer.MIN_VALUE;
    private int rank = Integer.MIN_VALUE;
    private long lastSeenMillis;

    public RssiFilter(SignalFilter signalFilter) {
        this.signalFilter = signalFilter;
    }

    public synchronized void feed(int rssi, long timestampMillis, RssiSensitivity sensitivity) {
        rawRssi = rssi;
        filteredRssi = (int) Math.round(signalFilter.filter(rssi, timestampMillis));
        // For example, a filtered -70 with an offset of 10 ranks -60.
        rank = filteredRssi + sensitivity.offset();
        lastSeenMillis = timestampMillis;
        history.addLast(timestampMillis);
        // Once an eleventh time is added the oldest is dropped, so at most ten remain.
        if (history.size() > HISTORY_SIZE) {
            history.removeFirst();
        }
    }

    public int getFilteredRssi() {
        return filteredRssi;
    }

    public int getRawRssi() {
        return rawRssi;
    }

    public int getRank() {
        return rank;
    }

    public long getLastSeenMillis() {
        return lastSeenMillis;
    }

    public synchronized Collection<Long> getHistory() {
        return new ArrayList<>(history);
    }
}
