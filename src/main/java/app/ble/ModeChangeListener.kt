package app.ble

/** Hears whether readers are in range, and when scanning idles or finishes. */
interface ModeChangeListener {
    /**
     * Every callback defaults to doing nothing, so implementers override only what they need.
     */
    fun onReadersInRange() = Unit
    fun onNoReadersInRange() = Unit
    fun onFirstPendingAdded() = Unit
    fun onIdle() = Unit
    fun onScanFinished() = Unit
}
