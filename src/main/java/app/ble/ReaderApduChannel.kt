/*
 * Adapts a MobileKeys reader session to the ReaderChannel interface. open starts one session
 * lazily, process sends raw APDU bytes through transmit and returns only the response bytes, and
 * close closes the session and schedules a readback. transmit parses each command. A select-AID
 * for a supported AID is answered by first selecting the Seos applet. A select-AID for an
 * unsupported AID gets FILE_NOT_FOUND without reaching the session. Every other command goes
 * straight to the session.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants
import java.io.Closeable
import kotlin.ByteArray
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReaderApduChannel(private val mobileKeys: MobileKeys) : ReaderChannel, ReaderChannelFactory, Closeable {
    /**
     * Set once after a successful open and never cleared, so later openSession calls return early
     * even after closeSession.
     */
    private var sessionOpened: Boolean = false
    private var session: ReaderSession? = null

    private val logger: Logger = LoggerFactory.getLogger(ReaderApduChannel::class.java)

    @Throws(StatusWordException::class)
    fun openSession() {
        if (this.sessionOpened) {
            return
        }
        try {
            this.session = this.mobileKeys.openReaderSession()
            this.sessionOpened = true
        } catch (e: MobileKeysException) {
            // Both failure kinds become a StatusWordException with UNKNOWN status, keeping the
            // original exception as the cause.
            throw StatusWordException(StringDecoder.decodeSingleInterned("", '\u009f', 1), e, StatusWord.UNKNOWN)
        } catch (e: RuntimeException) {
            throw StatusWordException(StringDecoder.decodeSingleInterned("", 'h', 5), e, StatusWord.UNKNOWN)
        }
    }

    fun requestReadback() {
        this.mobileKeys.scheduleReadback()
    }

    override fun copy(): ReaderChannel {
        // The copy shares the MobileKeys instance but starts with no session.
        return ReaderApduChannel(this.mobileKeys)
    }

    override fun isReady(): Boolean {
        // True only when a session was opened earlier but is no longer connected, for example
        // after it has closed.
        return !this.isConnected() && this.sessionOpened
    }

    override fun open(): ByteArray? {
        try {
            this.openSession()
        } catch (e: StatusWordException) {
            // The checked exception is turned into an unchecked ReaderRuntimeException carrying
            // the same message; open itself returns no data.
            throw ReaderRuntimeException(e.message)
        }
        return null
    }

    override fun getName(): String? {
        return null
    }

    fun closeSession() {
        // A null session is skipped, but a readback is still scheduled.
        this.session?.close()
        this.mobileKeys.scheduleReadback()
    }

    override val mtu: Int
        get() {
            return 0
        }

    class ApduResponse(val payload: ByteArray, val status: StatusWord)

    @Throws(StatusWordException::class)
    fun transmit(sdec: ByteArray): ApduResponse {
        StringBuilder(StringDecoder.decodeSingleInterned("", '\u0089', 3)).append(HexUtils.toHex(sdec))

        val session = this.session
        /**
         * Without an open session, transmit throws with FILE_NOT_FOUND instead of returning a
         * response.
         */
        if (session == null) {
            throw StatusWordException(StringDecoder.decodePairInterned("", '&', '\u00d7', 1), StatusWord.FILE_NOT_FOUND)
        }

        try {
            val command = ApduCommand.parse(sdec)

            val result = if (command.isSelectAid) {
                val aid = command.data
                // An unsupported AID is answered locally with a FILE_NOT_FOUND status and no call
                // to the session.
                if (!AidUtils.isSupportedAid(aid)) {
                    HexUtils.toHex(aid)
                    return ApduResponse(StatusWord.FILE_NOT_FOUND.toBytes(), StatusWord.FILE_NOT_FOUND)
                }
                // A supported AID is answered only after the Seos applet has been selected
                val selected = session.process(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()))
                // If selecting the applet succeeds, the reply for the requested AID comes from
                // fallbackSelectResult; otherwise the failed select response is returned as it is.
                if (selected.status() == StatusWord.NO_ERROR) {
                    AidUtils.fallbackSelectResult(aid)
                } else {
                    selected
                }
            } else {
                session.process(command)
            }

            StringBuilder(StringDecoder.decodeSingleInterned("", '\u00d1', 0)).append(result.toHexString())
            return ApduResponse(result.toBytes(), result.status())
        } catch (e: RuntimeException) {
            HexUtils.toHex(sdec)
            return ApduResponse(StatusWord.WRONG_LENGTH.toBytes(), StatusWord.WRONG_LENGTH)
        }
    }

    override fun isConnected(): Boolean {
        val session = this.session
        return session != null && session.isSessionOpen()
    }

    override fun process(data: ByteArray): ByteArray {
        try {
            // Only the payload is returned; the caller has to read the status from the trailing
            // bytes.
            return this.transmit(data).payload
        } catch (e: StatusWordException) {
            throw ReaderRuntimeException(e.message)
        }
    }

    override fun close() {
        this.closeSession()
    }
}
