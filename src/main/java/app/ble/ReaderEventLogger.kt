/*
 * Reader callback that ignores connect, close, status and message events and logs only command
 * results at debug level, with their type and params.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReaderEventLogger : SecureElementCallback {
    private val logger: Logger = LoggerFactory.getLogger(ReaderEventLogger::class.java)

    override fun connect(s: String, i: Int) {
    }

    override fun onClose() {
    }

    override fun onStatus(eventKind: CommandEvent.EventKind) {
    }

    override fun onResult(result: CommandEvent) {
        logger.debug("{} {}", result.type, result.params)
    }

    override fun onMessage(s: String) {
    }
}
