/*
 * Describes an analytics event by kind and parameters. eventName is the kind's lowercased name,
 * and of() maps a name that matches no constant exactly to UNSUPPORTED.
 */
package app.ble

/** An analytics event: its kind and its parameters. */
interface CommandEvent {
    val type: EventKind
    val params: Map<String, Any?>
    val numberParams: Map<String, Number>

    enum class EventKind {
        ATTRIBUTES, COUNT, ERROR, UNSUPPORTED, RECORD, DEFAULT_PROFILE, SERVER_CONFIG, ignored, paired, secondary;

        val eventName: String get() = name.lowercase()

        companion object {
            @JvmStatic
            fun of(name: String) = values().firstOrNull { it.name == name } ?: UNSUPPORTED
        }
    }
}
