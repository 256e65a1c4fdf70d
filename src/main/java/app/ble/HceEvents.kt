/*
 * Carries one NFC card-emulation session event and replays it on a listener. The factories set at
 * most one of the close reason and the info, so each event maps to exactly one callback.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener

/** An NFC card-emulation session opened, closed or reported, as the event bus carries it to HceConnectionCallback. */
class HceEvents private constructor(private val closeReason: Int?, private val info: ReaderConnectionInfoType?) {

    fun dispatchTo(listener: HceConnectionListener) = when {
        // A close reason wins over info; with neither set, the event means the session opened.
        closeReason != null -> listener.onHceSessionClosed(closeReason)
        info != null -> listener.onHceSessionInfo(info)
        else -> listener.onHceSessionOpened()
    }

    companion object {
        @JvmStatic
        fun openedEvent() = HceEvents(null, null)

        @JvmStatic
        fun closedEvent(reason: Int) = HceEvents(reason, null)

        @JvmStatic
        fun infoEvent(type: ReaderConnectionInfoType) = HceEvents(null, type)
    }
}
