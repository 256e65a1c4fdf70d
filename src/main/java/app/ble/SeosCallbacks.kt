package app.ble

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

/** What an NFC reader session posts to the event bus: opened, closed, a status word worth telling. */
interface SeosCallbacks {

    fun getConfig(): EventBus

    fun getName(): String

    fun getLogger(): Logger

    fun getSession(): Any?

    fun onEvent(queue: ReportQueue)

    fun onStatusWord(word: StatusWord): Any? = null

    fun getResponse(): Any?
}

/** The MobileKeys' reader session, posting the callbacks' events as it opens, answers and closes. */
fun getReaderSession(mobileKeys: com.assaabloy.mobilekeys.api.MobileKeys, callbacks: SeosCallbacks): com.assaabloy.mobilekeys.api.session.ReaderSession {
    val session = mobileKeys.openReaderSession()
    callbacks.getResponse()?.let { callbacks.getConfig().post(it) }
    return object : com.assaabloy.mobilekeys.api.session.ReaderSession {
        override fun process(command: com.assaabloy.seos.access.apdu.ApduCommand) = session.process(command).also { result ->
            if (result.status() != StatusWord.NO_ERROR) callbacks.onStatusWord(result.status())?.let { callbacks.getConfig().post(it) }
        }

        override fun close() {
            session.close()
            callbacks.getSession()?.let { callbacks.getConfig().post(it) }
        }

        override fun isSessionOpen() = session.isSessionOpen()
    }
}
