/*
 * Builds key-value error records holding an error code entry and an error name entry. The name
 * comes from the InternalErrorCode, or is 0 in the first constructor. msg selects the event kind.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class ErrorDetails : KeyValueBase {

    constructor(hash: Int, msg: Int) : super(
        type = msg.toLevelType(),
        errorCodeKey to hash,
        errorNameKey to 0
    )

    constructor(seq: Int, msg: Int, error: InternalErrorCode) : super(
        type = msg.toLevelType(),
        errorCodeKey to seq,
        errorNameKey to error.name
    )
    companion object {

        private val errorCodeKey = StringDecoder.decode("", '\u00f7', '\u0004')
        private val errorNameKey = StringDecoder.decode("", 'k', '\u0003')
        private val version = 2

        private fun Int.toLevelType(): CommandEvent.EventKind {
            // Values above 2, e.g. 3, map to UNSUPPORTED. Anything else, including negatives,
            // becomes EventKind.of of the decoded prefix followed by the number.
            return if (this > version) {
                CommandEvent.EventKind.UNSUPPORTED
            } else {
                CommandEvent.EventKind.of("${StringDecoder.decode("", '\u0012', '\u0004')}$this")
            }
        }
    }
}
