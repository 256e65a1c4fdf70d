package app.ble;

/** The one reader session the secure element serves at a time: whoever holds it may open a session. */
public class SessionLock {
    protected Object holder;

    /** Takes the lock for owner; true when owner holds it afterwards. */
    public synchronized boolean tryAcquire(Object owner) {
        if (holder != null && holder != owner) {
            return false;
        }
        holder = owner;
        return true;
    }

    public synchronized void release(Object owner) {
        if (holder == owner) {
            holder = null;
        }
    }

    public synchronized boolean isHeldBy(Object owner) {
        return holder == owner;
    }
}
