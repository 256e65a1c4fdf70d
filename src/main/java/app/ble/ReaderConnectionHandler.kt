/*
 * Connects BLE reader sessions to opening events on an event bus and to per-session reports.
 * createHandler admits a device through the rate gate, stores an OpeningSession in currentSession,
 * resets the report queue, posts an opened event and returns a new session channel. Later
 * fragment, end-of-transmission, timeout and state callbacks all act on that stored session and do
 * nothing to its report while it is null. The end-of-transmission result decides whether a closed
 * or a failed event is posted. startAdvertising, attachContext and stop hand work to the executor
 * instead of running it on the caller's thread.
 */
package app.ble

import android.content.Context

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.SessionState

import java.util.Locale

import kotlin.ByteArray
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Handles connections to BLE readers and sends reports about connection progress and status to an event bus.
 */

class ReaderConnectionHandler(executor : TaskScheduler, gattServerFactory : GattServerFactory, sessionFactory : SessionFactory, channelFactory : ReaderChannelFactory) : ReaderConnectionListener, ReaderEventListener, PeripheralSessionListener, AdvertisingListener {
    val logger: Logger = LoggerFactory.getLogger(ReaderConnectionHandler::class.java)!!

    /**
     * Fetched from MobileKeysApi on every access, so each read goes through getInstance again.
     */
    private val mobileKeys: MobileKeys
        get() = MobileKeysApi.getInstance().mobileKeys

    /**
     * Unchecked cast: throws ClassCastException if the MobileKeys instance does not implement
     * SessionLockProvider, and each access asks for the lock again.
     */
    val rateGate: RateGate
        get() = (mobileKeys as SessionLockProvider).getSessionLock()

    /**
     * Safe cast, so this is null when the MobileKeys instance does not implement ExtendedKeys.
     */
    val extendedKeys: ExtendedKeys?
        get() = mobileKeys as? ExtendedKeys

    private val sessionFactory = sessionFactory
    val executor = executor
    val gattServerFactory = gattServerFactory
    private val channelFactory = channelFactory

    /**
     * Read in onStateChanged: while true, a state change for the current session's device calls
     * stop() after the gate is released.
     */
    var stopPending = false
    var context : Context? = null
    /**
     * Must be set before createHandler runs, or Kotlin throws UninitializedPropertyAccessException
     * when it is read there.
     */
    lateinit var connectionParams: ReaderConnectionParams
    /**
     * Must be set before createHandler or onEotSignal, which both use it.
     */
    lateinit var reportQueue : ReportQueue
    var transport: BaseAdvertiser? = null
    var gattServer: AbstractGattServer? = null
    private var startTime : Long = 0

    /**
     * Replaced by each createHandler call that passes the rate gate and never cleared here, so
     * callbacks keep acting on the latest session.
     */
    var currentSession: OpeningSession? = null

    var callback: (() -> Unit)? = null
    /**
     * Holds the device object itself, which onStateChanged compares by reference to decide whether
     * to release the rate gate.
     */
    data class OpeningSession(
        val device: Device,
        val command: OpeningTriggerAction,
        val report: BleSessionReport
    )

    /**
     * Cancels the BLE controller and closes the advertiser, if one has been set.
     */
    fun releaseResources() {
        gattServer?.cancelAll()
        transport?.close()
    }

    override fun onFragmentReceived(value: ByteArray) {
        currentSession?.report?.fragmentReceived(value)
    }

    override fun sendFragment(value: ByteArray) {
        currentSession?.report?.sendingFragment(value)
    }

    /**
     * FragmentReport is built from the raw bytes. SUCCESS posts a closed event carrying its
     * detail; any other status posts a failure. The report is enqueued after either event.
     */
    override fun onEotSignal(value: ByteArray) {
        currentSession?.let {
            val result = FragmentReport(value)
            it.report.onEotReceived(result)
            if(result.status == OpeningStatus.SUCCESS) {
                onReaderConnectionClosed(it.command.reader(), OpeningResult(result.status, result.detail, it.command.openingType()))
            }
            else {
                onReaderConnectionFailed(it.command.reader(), it.command.openingType(), result.status)
            }
            reportQueue.enqueue(it.report, startTime)
        }
    }

    fun onIdle() {}

    fun onSessionStarted() {}

    fun onAuthenticated() {}

    override fun onFinished() {}

    override fun onConnectionProgress(value: Int) {}

    /**
     * Posts a TIMED_OUT failure even with no session, passing null reader and opening type.
     */
    override fun onTimeout(timeoutReason: TimeoutReason, timeoutMillis: Long) {
        gattServer?.setScanning(false)
        currentSession?.report?.onTimeout(timeoutReason)
        onReaderConnectionFailed(currentSession?.command?.reader(), currentSession?.command?.openingType(), OpeningStatus.TIMED_OUT)
    }

    override fun onSessionEnd() {}

    override fun onStateChanged(device: BleDevice?, state: SessionState) {
        DeviceAddressHelper.getDeviceAddress(device as Device?)

        // Every state change is recorded as a disconnect on the current report, whichever device
        // sent it.
        currentSession?.let {
            it.report.onDisconnect(state)
            // Reference equality: only the exact device object stored by createHandler releases
            // its gate slot.
            if(device === it.device) {
                rateGate.release(device)
                if(stopPending) {
                    stop()
                }
            }
        }
    }

    override fun onScanStopped() {}

    override fun onBleReady() {}

    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult) {
        EventBus.getInstance(context).post(ReaderOpeningEvent.ofResult(reader, openingResult))
    }

    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus) {
        EventBus.getInstance(context).post(ReaderOpeningEvent.ofFailure(reader, openingType, openingStatus))
    }

    override fun onKeyUpdated() {}

    override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) {
        EventBus.getInstance(context).post(ReaderOpeningEvent.ofOpened(reader, openingType))
    }

    override fun onReset() {}

    /**
     * When the gate refuses the device this returns null without replacing the session or posting
     * any event.
     */
    override fun createHandler(device: BleDevice): ReaderSessionChannel? {
        if(!rateGate.tryAcquire(device)) {
            return null
        }
        val address = device.address()
        val name = device.name
        val scanResult = connectionParams.buildScanResult()
        val reader = Reader(address, name, scanResult)

        // Every session opened here uses proximity-enhanced opening.
        val opening = OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY_ENHANCED)
        currentSession = OpeningSession(device as Device, opening, BleSessionReport(opening))

        // Clears queued reports before the new session starts producing its own.
        reportQueue.reset()

        device.address()
        onReaderConnectionOpened(opening.reader(), opening.openingType())

        // A new channel is created on each call, with this handler as its listener.
        return sessionFactory.createSession(connectionParams, this, executor, channelFactory)
    }

    fun startAdvertising() {
        executor.post(AdvertisingStartTask(this))
    }

    /**
     * CLOSED closes the report. Any other state is logged as text, e.g. a name such as IN_PROGRESS
     * becomes "In progress" after the prefix.
     */
    override fun applyState(state: SessionState) {
        currentSession?.let { session ->
            if(state == SessionState.CLOSED) {
                session.report.onClose()
            }
            else {
                // Capitalized state name in lower case, with underscores turned into spaces
                val stateName = state.name
                val stateAsText = Character.toUpperCase(stateName[0]).toString() +
                        stateName.drop(1).lowercase(Locale.getDefault()).replace('_', ' ')
                session.report.logEvent(uugugg.bК041A041A041A041AКК("", '\u0086', '\u00cb', '\u0003') + stateAsText)
            }
        }
    }

    /**
     * The context is not stored here; it goes to a ConnectTask run later on the executor.
     */
    fun attachContext(context : Context) {
        executor.post(ConnectTask(this, context))
    }

    /**
     * The optional function is passed with the stop task and is not called here.
     */
    fun stop(function: (() -> Unit)? = null) {
        executor.post(PeripheralStopTask(this, function))
    }
}
