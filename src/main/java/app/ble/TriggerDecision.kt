package app.ble

/** What the opening triggers decide for an advertisement. */
enum class TriggerDecision {
    NONE, OPEN_BLE, OPEN_NETWORK, OPEN_NETWORK_WITH_FALLBACK;

    /**
     * Returns false when no decisions are given.
     */
    fun isAnyOf(vararg decisions: TriggerDecision) = this in decisions
}
