/*
 * A count event that stores the given integer under the companion's decoded key.
 */
package app.ble

class CountParams(count: Int) : KeyValueBase(CommandEvent.EventKind.COUNT, key to count) {

    companion object {

        val key: String = StringDecoder.decodeShifted("", '[', 'f', '\u0002')

    }
}
