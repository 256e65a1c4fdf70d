package app.ble

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

interface SeosCallbacks {

    val config: ReaderEventSink

    val name: String

    val logger: Logger

    val session: Any?

    fun onEvent(message: ReaderConfiguration.Message)

    fun onStatusWord(word: StatusWord): Any? = null

    val response: Any?
}
