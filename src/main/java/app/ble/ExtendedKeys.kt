package app.ble

/** The MobileKeys with what the SDK's parts need beyond the API: analytics and the report source. */
interface ExtendedKeys {
    val secureElementCallback: SecureElementCallback
    /**
     * Nullable, so callers must handle a missing source.
     */
    fun reportSource(): Any?
}
