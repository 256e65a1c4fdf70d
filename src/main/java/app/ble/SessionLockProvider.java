package app.ble;

/** MobileKeys that hand out the lock of their reader sessions. */
public interface SessionLockProvider {
    SessionLock getSessionLock();
}
