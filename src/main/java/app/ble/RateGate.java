package app.ble;

import android.os.SystemClock;

/** The session lock as NFC and the peripheral take it: a holder may keep others out for a while after it lets go. */
public class RateGate extends SessionLock {
    private long closedUntil;

    @Override
    public synchronized boolean tryAcquire(Object owner) {
        if (holder != owner && SystemClock.elapsedRealtime() < closedUntil) {
            return false;
        }
        return super.tryAcquire(owner);
    }

    /** Lets go of the gate that owner holds, opening it to others after delayMillis; false when owner did not hold it. */
    public synchronized boolean releaseAt(Object owner, long delayMillis) {
        if (!isHeldBy(owner)) {
            return false;
        }
        release(owner);
        closedUntil = SystemClock.elapsedRealtime() + delayMillis;
        return true;
    }
}
