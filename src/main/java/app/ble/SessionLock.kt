package app.ble

/** One reader session at a time, across BLE and NFC: held by its owner until released. */
class SessionLock {
    private var owner: Any? = null

    @Synchronized
    fun tryAcquire(owner: Any): Boolean {
        // Ownership is by reference. The holder may acquire again, but an equal yet distinct
        // object may not.
        if (this.owner != null && this.owner !== owner) return false
        this.owner = owner
        return true
    }

    @Synchronized
    fun release(owner: Any) {
        // A release by a non-holder does nothing, so it cannot free another owner's session.
        if (this.owner === owner) this.owner = null
    }

    /** Releases the lock if the owner holds it; true if it did. */
    @Synchronized
    fun releaseAt(owner: Any, delayMs: Long): Boolean {
        if (this.owner !== owner) return false
        this.owner = null
        return true
    }

    @Synchronized
    fun isHeldBy(owner: Any) = this.owner === owner
}

typealias RateGate = SessionLock

/** The MobileKeys that hold the session lock. */
interface SessionLockProvider {
    fun getSessionLock(): SessionLock
}
