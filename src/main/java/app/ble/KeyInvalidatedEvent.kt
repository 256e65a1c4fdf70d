package app.ble

/** The storage key can't be used any more (the key store invalidated it). */
class KeyInvalidatedEvent : CommandEvent {
    override val type = CommandEvent.EventKind.ERROR
    /**
     * Reported as an error with storage set to KEY_INVALIDATED and no number parameters.
     */
    override val params: Map<String, Any?> = mapOf("storage" to "KEY_INVALIDATED")
    override val numberParams: Map<String, Number> = emptyMap()
}
