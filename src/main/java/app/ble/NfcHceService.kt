/*
 * Host card emulation service that answers NFC reader APDUs through a Mobile Keys reader session.
 * Each command must first pass a gate: the endpoint is personalized and holds at least one key,
 * the NFC attempt predicate allows it, and either the screen is interactive or screen-off NFC is
 * permitted. A session lock shared through the Mobile Keys instance decides who owns the reader.
 * The first command acquires the lock and creates a session, and later commands reuse it. Every
 * processed command re-arms a close timer, and deactivation records its reason and closes the
 * session.
 */
package app.ble

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.os.Handler
import com.assaabloy.mobilekeys.api.EndpointInfo
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import kotlin.ByteArray
import org.slf4j.LoggerFactory

open class NfcHceService : HostApduService(), SeosCallbacks {

    companion object {
        /**
         * Milliseconds passed to releaseAt when the session lock is released.
         */
        private const val CONNECTION_TIMEOUT_MS = 2000L
    }

    private val logger = LoggerFactory.getLogger(NfcHceService::class.java)

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * the close timer runs on that thread.
     */
    private val handler = Handler()

    private val closeTimer = InvokeRunnable(ReceiverInvokeAction(this))

    // -1 until onDeactivated reports a reason
    private var deactivationReason = -1

    /**
     * Assigned only when this service acquires the session lock; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var readerSession: ReaderSession

    private fun isNfcAttemptAllowed() = getNfcParameters().attemptNfcPredicate().attemptNfc()

    fun getNfcParameters(): NfcParameters = MobileKeysApi.getInstance().readerConnectionController.nfcParameters

    fun isReaderAllowed() = hasMobileKeys() && isNfcAttemptAllowed() && (ScreenStatus.isInteractive(applicationContext) || isScreenOffNfcAllowed())

    /**
     * The closed event carries the last reason reported by onDeactivated, or -1 if none has been
     * reported.
     */
    override fun getClosedEvent() = HceEvents.closedEvent(deactivationReason)

    /**
     * The MobileKeys instance must also implement SessionLockProvider; otherwise this cast throws
     * ClassCastException.
     */
    private fun getSessionLock(): RateGate = (getMobileKeys() as SessionLockProvider).getSessionLock()

    override fun getOpenedEvent() = HceEvents.openedEvent()

    override fun onStatusWord(statusWord: StatusWord): Any {
        val type = ReaderConnectionInfoType.fromStatusWord(statusWord)
        return HceEvents.infoEvent(type)
    }

    override fun getLogger() = logger

    override fun getName() = TextCipher.decodePairInterned("", '_', 215.toChar(), 0.toChar())

    override fun getEventBus() = EventBus.getInstance(this)

    private fun isScreenOffNfcAllowed() = getNfcParameters().attemptNfcWithScreenOff()

    /**
     * A non-positive configured timeout becomes Int.MAX_VALUE milliseconds (2147483647). For
     * example, 0 gives 2147483647 and 500 gives 500.
     */
    private fun getTimeoutMillis() = getNfcParameters().timeout().takeIf { it > 0 }?.toLong() ?: Int.Companion.MAX_VALUE.toLong()

    override fun onEvent(queue: ReportQueue) {
        queue.flush()
    }

    override fun onDeactivated(reason: Int) {
        // The reason is stored before closing, so the closed event reports this deactivation.
        deactivationReason = reason
        closeSession()
    }

    fun closeSession() {
        // The timer is cancelled and the session closed only when releaseAt returns true.
        if (getSessionLock().releaseAt(this, CONNECTION_TIMEOUT_MS)) {
            handler.removeCallbacks(closeTimer)
            readerSession.close()
        }
    }

    fun createReaderSession(): ReaderSession = getReaderSession(getMobileKeys(), this)

    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray? {
        // Returning null gives the reader no response for this command.
        if (!isReaderAllowed()) return null
        // A session is created only when the lock is newly acquired; while this service already
        // holds the lock, the existing session is reused.
        if (!getSessionLock().isHeldBy(this)) {
            if (!getSessionLock().tryAcquire(this)) return null
            readerSession = createReaderSession()
        }
        // The timer is removed before processing so it cannot fire during a command. It is posted
        // again afterwards, so with a 500 ms timeout the session closes 500 ms after the last
        // response.
        handler.removeCallbacks(closeTimer)
        val response = readerSession.process(ApduCommand.parse(commandApdu)).toBytes()
        handler.postDelayed(closeTimer, getTimeoutMillis())
        return response
    }

    /**
     * Any exception while reading the endpoint information or the key list counts as having no
     * keys, which blocks readers.
     */
    private fun hasMobileKeys() = try {
        val endpointInfo: EndpointInfo = getMobileKeys().endpointInfo
        endpointInfo.isPersonalized && !getMobileKeys().listMobileKeys().isEmpty()
    } catch (exception: Exception) {
        false
    }

    fun getMobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys

}
