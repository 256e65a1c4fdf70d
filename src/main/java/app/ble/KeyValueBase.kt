/*
 * A command event base whose vararg pairs become params, with numberParams empty unless a subclass
 * overrides it.
 */
package app.ble

open class KeyValueBase(override val type: CommandEvent.EventKind, vararg pair: Pair<String, Any?>) :
    CommandEvent {

    override val params: Map<String, Any?> = pair.toMap()
    override open val numberParams: Map<String, Number>
        get() = emptyMap()

}
