package app.ble

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

/** What an NFC reader session posts to the event bus: opened, closed, a status word worth telling. */
interface SeosCallbacks {

    fun getEventBus(): EventBus

    fun getName(): String

    fun getLogger(): Logger

    fun getClosedEvent(): Any?

    fun onEvent(queue: ReportQueue)

    /**
     * Defaults to null, meaning nothing is posted for that status word.
     */
    fun onStatusWord(word: StatusWord): Any? = null

    fun getOpenedEvent(): Any?
}

/** The MobileKeys' reader session, posting the callbacks' events as it opens, answers and closes. */
fun getReaderSession(mobileKeys: com.assaabloy.mobilekeys.api.MobileKeys, callbacks: SeosCallbacks): com.assaabloy.mobilekeys.api.session.ReaderSession {
    val session = mobileKeys.openReaderSession()
    // Posted only after the session opens, so a failing open posts nothing.
    callbacks.getOpenedEvent()?.let { callbacks.getEventBus().post(it) }
    return object : com.assaabloy.mobilekeys.api.session.ReaderSession {
        /**
         * Any status other than NO_ERROR may post an event; the result is returned either way.
         */
        override fun process(command: com.assaabloy.seos.access.apdu.ApduCommand) = session.process(command).also { result ->
            if (result.status() != StatusWord.NO_ERROR) callbacks.onStatusWord(result.status())?.let { callbacks.getEventBus().post(it) }
        }

        override fun close() {
            // The closed event is posted after close returns; if close throws, nothing is posted.
            session.close()
            callbacks.getClosedEvent()?.let { callbacks.getEventBus().post(it) }
        }

        override fun isSessionOpen() = session.isSessionOpen()
    }
}
