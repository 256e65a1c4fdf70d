/*
 * An error event with no params, whose numberParams map the decoded key to -1.
 */
package app.ble

class ErrorParams : KeyValueBase(CommandEvent.EventKind.ERROR) {

    override val numberParams: Map<String, Number>
        get() = mapOf(key to -1)

    companion object {

        val key: String = StringDecoder.decode("", '\u00c4', '\u0001')

    }

}
