package app.ble

/** The storage engine failed to encrypt or to decrypt the vault. */
class StatusEventNotifier(val eventType: EventType) : CommandEvent {
    enum class EventType { ENCRYPT_FAILED, DECRYPT_FAILED }

    override val type = CommandEvent.EventKind.ERROR
    /**
     * The one param, "storage", carries the enum name, such as "DECRYPT_FAILED".
     */
    override val params: Map<String, Any?> = mapOf("storage" to eventType.name)
    override val numberParams: Map<String, Number> = emptyMap()
}
