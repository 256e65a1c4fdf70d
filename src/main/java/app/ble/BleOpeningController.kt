/*
 * Coordinates BLE reader discovery and door-opening sessions for the mobile keys API. Scan packets
 * enter through onScanResult, where the trigger mediator returns one of three outcomes: open over
 * the network, open over BLE, or do nothing. A BLE open goes through handleOpeningAction, which
 * takes the shared session lock, creates a fresh BleSessionReport and connects through the GATT
 * handler. Session callbacks (EOT signal, timeout, disconnects) update that report, may queue it,
 * tell the mediator the session finished and post opening events to the EventBus. Work that must
 * run on the looper thread is posted through mainThreadRunner as small runnables. Because session
 * and sessionReport are lateinit, any callback that reads them before they are assigned throws.
 */
package app.ble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.R
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

import java.util.Locale

import kotlin.ByteArray
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements the public BleScanner and the listener interfaces for scan, reader, GATT session and
 * mode events, so this one instance is passed as the callback wherever one is needed, as in
 * createScanner and handleOpeningAction.
 */
class BleOpeningController(
    val mainThreadRunner: LooperThread,
    private val scanCallback: ModeChangeListener,
    val scannerFactory: BleScannerFactory,
    val gattConnectionFactory: GattClientFactory,
    private val openingFactory: SessionFactory,
    private val signalFilterFactory: ReaderChannelFactory
) : BleScanner,
    ReaderConnectionListener,
    ReaderCallback,
    ModeChangeListener,
    ScanStateListener,
    ScanListener,
    GattSessionListener,
    ReaderEventListener {

    private val logger: Logger = LoggerFactory.getLogger(BleOpeningController::class.java)

    /**
     * Holds the collaborators of the current scan. It is public and assigned from outside, and
     * many callbacks read it, so using it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var session: ScanSession
    /**
     * Timestamp passed along with each session report to readerMonitor.enqueue.
     */
    private var lastScanTime = 0L
    /**
     * Replaced by a new report on each BLE open in handleOpeningAction; the connect, fragment,
     * state, timeout, EOT and disconnect callbacks write to whichever report is current.
     */
    private lateinit var sessionReport: BleSessionReport
    private var pendingAction: (() -> Unit)? = null
    /**
     * Set only after a successful GATT connect; the timeout, EOT and disconnect paths read reader,
     * type and address from it through safe calls, so they get nulls before the first successful
     * connect.
     */
    private var currentAction: OpeningTriggerAction? = null
    /**
     * Decides in scheduleRetryOrFinish between posting a stop action (true) and posting a retry
     * (false).
     */
    private var isScanning = false

    /**
     * Bundles the collaborators of one scan; setting scanning to true makes onScanResult drop each
     * packet without even adding it to the reader cache.
     */
    data class ScanSession(
        val callback: DeviceMatcher,
        val context: Context,
        val scanner: ReaderCache,
        val mediator: OpeningTriggerMediator,
        val readerMonitor: ReportQueue,
        val configuration: ScanConfiguration,
        val bleScanner: BaseBleScanner,
        val sessionManager: GattConnectionHandler,
        var scanning: Boolean = false
    )

    /**
     * Looked up from the singleton on each access rather than stored.
     */
    val mobileKeysApi: MobileKeysApi get() = MobileKeysApi.getInstance()

    /** Bluetooth turned on or off: the scan follows. */
    val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Posted so that the scan-state update runs on the controller's looper thread, like
            // the rest of the scan logic.
            mainThreadRunner.post { session.bleScanner.updateScanState() }
        }
    }

    companion object {
        private var TAG: String = StringDecoder.decode("", '\u00cb', '\u0004')
    }

    /**
     * Events go to the EventBus instance for session.context, so listeners registered against that
     * context receive the visibility and opening events.
     */
    private fun postEvent(event: Any) {
        EventBus.getInstance(session.context).post(event)
    }

    /**
     * Releases the lock taken in handleOpeningAction first, so that the next open can acquire it,
     * and then posts either a stop or a retry.
     */
    private fun scheduleRetryOrFinish() {
        sessionLock().release(this)
        if (isScanning) {
            scheduleAction()
            return
        }
        scheduleRetry()
    }

    /**
     * Scan lifecycle callbacks such as this one and onIdle are passed unchanged to scanCallback.
     */
    override fun onScanFinished() {
        scanCallback.onScanFinished()
    }

    override fun onIdle() {
        scanCallback.onIdle()
    }

    // Only checks whether an active session is bound to a reader
    private fun hasNetworkSession(reader: Reader): Boolean {
        // A session manager whose device is null or not a Reader counts as having no session,
        // whatever isActive reports.
        if ((session.sessionManager.deviceInfo as? Reader) == null) {
            return false
        }
        return session.sessionManager.isActive
    }

    /**
     * Posts a ScanStarter, so this returns before the scan has started.
     */
    fun startBleScan(context: Context, configuration: ScanConfiguration) {
        val pendingTask = ScanStarter(this, context, configuration)
        mainThreadRunner.post(pendingTask)
    }

    /**
     * Returns true if any cached reader supports enhanced tap, and false when the cache is empty.
     */
    fun hasEnhancedTapReader(): Boolean = session.scanner.devicesByRank().any { it.isEnhancedTapSupported }

    /**
     * Starts cache cleanup and the mediator, then posts scanningStarted; onScanStopped undoes
     * these steps in the same order.
     */
    override fun onScanStarted() {
        session.scanner.startCleanupTask()
        session.mediator.start()
        EventBus.getInstance(session.context).post(ScanStateEvent.scanningStarted())
    }

    /**
     * A reader dropping mid-session counts as a failed opening. Listeners get
     * BLUETOOTH_COMMUNICATION_FAILED, the report is closed with that status and queued, the
     * mediator is told, and only then is the lock released.
     */
    override fun onReaderDisconnected(device: ScannedDevice?, sessionState: SessionState) {
        val address = DeviceAddressHelper.getDeviceAddress(device as Device?)
        // Message is built but not logged
        StringBuilder(StringDecoder.decode("", '\u009b', '\u0003')).append(address)
            .append(StringDecoder.decode("", '\u00d1', '\u0005'))
            .append(sessionState.name)
        // This cast throws for a null device or one that is not a Reader.
        val reader = device as Reader

        onReaderConnectionFailed(reader, currentAction?.openingType(), OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        sessionReport.onDisconnect(sessionState)
        sessionReport.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        session.readerMonitor.enqueue(sessionReport, lastScanTime)
        session.mediator.sessionFinished(address, OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED, currentAction?.openingType())
        scheduleRetryOrFinish()
    }

    /**
     * Unlike onReaderDisconnected, this only records the disconnect in the report and then
     * releases the lock. It posts no failure event, queues nothing and does not call the mediator.
     */
    override fun onSessionDisconnected(device: ScannedDevice?, sessionState: SessionState) {
        val address = DeviceAddressHelper.getDeviceAddress(device as Device?)
        // Message is built but not logged
        StringBuilder(StringDecoder.decode("", '\u00f5', '\u0003')).append(address)
            .append(StringDecoder.decode("", '\u001e', '\u0004'))
            .append(sessionState.name)
        sessionReport.onDisconnect(sessionState)
        scheduleRetryOrFinish()
    }

    /**
     * Posts a StopScanRunnable carrying the optional callback, which is null when no argument is
     * given.
     */
    fun scheduleAction(callback: (() -> Unit)? = null) {
        val pendingTask = StopScanRunnable(this, callback)
        mainThreadRunner.post(pendingTask)
    }

    /**
     * Notifies the mediator, then the scanner, then scanCallback, in that order;
     * onNoReadersInRange follows the same order.
     */
    override fun onReadersInRange() {
        session.mediator.readersInRange()
        session.bleScanner.onReadersInRange()
        scanCallback.onReadersInRange()
    }

    /**
     * Drops and closes the GATT link before reporting TIMED_OUT, then releases the lock; the
     * report is not queued on this path.
     */
    override fun onTimeout(reason: TimeoutReason, timeout: Long) {
        sessionReport.onTimeout(reason)
        session.sessionManager.disconnectGatt()
        session.sessionManager.close()
        onReaderConnectionFailed(currentAction?.reader(), currentAction?.openingType(), OpeningStatus.TIMED_OUT)
        scheduleRetryOrFinish()
    }

    fun scheduleScanRestart() {
        val pendingTask = ConnectionCheckRunnable(this)
        mainThreadRunner.post(pendingTask)
    }

    /**
     * Runs synchronously and can block on the network open. It returns false early when the reader
     * lacks network support or the device has no network.
     */
    fun isNetworkAvailableFor(reader: Reader): Boolean {
        if (!reader.isNetworkSupported) return false

        if (!NetworkTriggerHelper.isNetworkAvailable(session.context)) return false

        // The URI is the networkreaderscheme resource, a StringDecoder result and the reader's
        // network address, joined together.
        val networkUri = Uri.parse("${session.context.getString(R.string.networkreaderscheme)}${StringDecoder.decode("", '\u00f8', '\u0000')}${reader.networkAddress()}")
        // Throws ClassCastException if the API's reader connection controller is not a
        // ReaderConnector.
        val netController = (MobileKeysApi.getInstance().readerConnectionController as ReaderConnector).networkReaderController
        return netController.openNetworkReaderSynchronous(networkUri)
    }

    /**
     * The lock lives on the MobileKeys instance, so every holder of that instance shares it; the
     * cast throws if that instance is not a SessionLockProvider.
     */
    private fun sessionLock(): SessionLock {
        val keys = getMobileKeys()
        return (keys as SessionLockProvider).getSessionLock()
    }

    /**
     * Each visibility change is wrapped in a ReaderVisibilityEvent and posted; the Reader cast
     * throws for any other device type.
     */
    override fun onReaderAppeared(device: ScannedDevice) {
        val event = ReaderVisibilityEvent.readerAppeared(device as Reader)
        postEvent(event)
    }

    override fun onReaderDisappeared(device: ScannedDevice) {
        val event = ReaderVisibilityEvent.readerDisappeared(device as Reader)
        postEvent(event)
    }

    override fun onReaderUpdated(device: ScannedDevice) {
        val event = ReaderVisibilityEvent.readerUpdated(device as Reader)
        postEvent(event)
    }

    /**
     * Also called internally for BUSY, timeout and disconnect failures, so listeners get the same
     * event type in each case.
     */
    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus) {
        val event = ReaderOpeningEvent.ofFailure(reader, openingType, openingStatus)
        postEvent(event)
    }

    /**
     * Records the RSSI in the current report and accepts every connection.
     */
    override fun onConnect(device: ScannedDevice, rssi: Int): Boolean {
        sessionReport.onConnect(rssi)
        return true
    }

    override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType) {
        val event = ReaderOpeningEvent.ofOpened(reader, openingType)
        postEvent(event)
    }

    /**
     * Opens over BLE only when hasNetworkSession is false; otherwise the request is dropped
     * without any event.
     */
    override fun open(reader: Reader, openingType: OpeningType) {
        if (isBleOnly(reader)) {
            val task = OpenReaderTask(this, reader, openingType)
            mainThreadRunner.post(task)
        }
    }

    /**
     * Hands the reader, the opening type and the failover flag to OpenRunnable on the looper
     * thread.
     */
    override fun openNetwork(reader: Reader, openingType: OpeningType, failoverToBle: Boolean) {
        mainThreadRunner.post(OpenRunnable(this, failoverToBle, reader, openingType))
    }

    override fun listReaders(): List<Reader> = session.scanner.devicesByRank()

    override fun getScanConfiguration(): ScanConfiguration = session.configuration

    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult) {
        val event = ReaderOpeningEvent.ofResult(reader, openingResult)
        postEvent(event)
    }

    fun getMobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys

    /**
     * Throws if the MobileKeys instance is not an ExtendedKeys.
     */
    fun getSecureElementCallback(): SecureElementCallback =
        (getMobileKeys() as ExtendedKeys).secureElementCallback

    fun isLoggedIn(): Boolean = session.bleScanner.isLoggedIn

    override fun onScanStopped() {
        session.scanner.stopCleanupTask()
        session.mediator.stop()
        EventBus.getInstance(session.context).post(ScanStateEvent.scanningStopped())
    }

    override fun onScanResult(packet: ScanPacket) {
        // While scanning is true, each packet is ignored outright.
        if (session.scanning) {
            return
        }
        // Read before addScanResult, so a packet that arrives during an active session is still
        // cached but triggers no decision.
        val sessionActive = session.sessionManager.isActive
        val reader = session.scanner.addScanResult(packet)
        if (sessionActive) {
            return
        }
        val result = session.mediator.onScanReceivedInternal(session.context, reader)
        val decision = result.getDecision()
        val action = result.getAction()
        // Both network decisions go through openNetwork; only OPEN_NETWORK_WITH_FALLBACK sets
        // failoverToBle.
        if (decision.isAnyOf(TriggerDecision.OPEN_NETWORK, TriggerDecision.OPEN_NETWORK_WITH_FALLBACK)) {
            openNetwork(reader, action.openingType(), decision == TriggerDecision.OPEN_NETWORK_WITH_FALLBACK)
            return
        }
        // A BLE decision opens directly when no session is bound; otherwise the mediator records
        // the attempt as BUSY. Any other decision does nothing.
        if (decision == TriggerDecision.OPEN_BLE) {
            if (!hasNetworkSession(reader)) {
                handleOpeningAction(action)
                return
            }
            session.mediator.sessionFinished(action.getReaderAddress(), OpeningStatus.BUSY, action.openingType())
        }
    }

    /**
     * On end of transmission, the report takes the fragment, the GATT link is dropped and the
     * report is queued. The mediator then gets the report's status, and listeners are told last.
     */
    override fun onEotSignal(data: ByteArray) {
        val fragment = FragmentReport(data)
        sessionReport.onEotReceived(fragment)
        session.sessionManager.disconnectGatt()
        session.readerMonitor.enqueue(sessionReport, lastScanTime)
        session.mediator.sessionFinished(
            currentAction?.getReaderAddress(),
            sessionReport.getOpeningStatus(),
            currentAction?.openingType()
        )

        // Identity check against the enum constant. SUCCESS produces a closed event carrying the
        // fragment's detail; any other status produces a failure event with that status.
        if (fragment.status === OpeningStatus.SUCCESS) {
            onReaderConnectionClosed(
                currentAction?.reader(),
                OpeningResult(fragment.status, fragment.detail, currentAction?.openingType())
            )
        } else {
            onReaderConnectionFailed(
                currentAction?.reader(),
                currentAction?.openingType(),
                fragment.status
            )
        }
    }

    /**
     * Outgoing and incoming fragments are only recorded in the current report.
     */
    override fun sendFragment(data: ByteArray) {
        sessionReport.sendingFragment(data)
    }

    override fun onFragmentReceived(data: ByteArray) {
        sessionReport.fragmentReceived(data)
    }

    override fun getReaderConnectionListener(): BleOpeningController = this

    override fun onConnectionProgress(progress: Int) {
        // no-op
    }

    override fun onSessionEnd() {
        // no-op
    }

    /**
     * A CLOSED state closes the report; every other state is logged into it as text.
     */
    override fun onSessionStateChanged(sessionState: SessionState) {
        if (sessionState == SessionState.CLOSED) {
            sessionReport.onClose()
        } else {
            var stateName = sessionState.name
            // Uppercases the first character and lowercases the rest, with a StringDecoder
            // replacement applied to that lowercase tail; a name such as READY becomes Ready.
            stateName = "${stateName.substring(0, 1).uppercase(Locale.getDefault())}${stateName.lowercase(Locale.getDefault()).substring(1).replace(StringDecoder.decode("", '\u00e3', '\u0001'), StringDecoder.decode("", '\u00b9', '\u0000'))}"
            sessionReport.logEvent(String.format(StringDecoder.decodeMixed("", '\u0003', '(', '\u0002'), stateName))
        }
    }

    override fun onNoReadersInRange() {
        session.mediator.noReadersInRange()
        session.bleScanner.onNoReadersInRange()
        scanCallback.onNoReadersInRange()
    }

    /**
     * True exactly when hasNetworkSession is false for the reader.
     */
    private fun isBleOnly(reader: Reader): Boolean = !hasNetworkSession(reader)

    fun handleOpeningAction(action: OpeningTriggerAction) {
        // Message is built but not logged
        StringBuilder(StringDecoder.decode("", '\u00b5', '\u0002')).append(action.action())
            .append(StringDecoder.decodeMixed("", '\u00f2', '\u0081', '\u0002'))
            .append(action.openingType())
        // Only one opening may hold the shared lock at a time; a second attempt is reported as
        // BUSY and changes no state.
        if (!sessionLock().tryAcquire(this)) {
            onReaderConnectionFailed(action.reader(), action.openingType(), OpeningStatus.BUSY)
            return
        }

        val reader = action.reader()
        // If a session has been bound since the decision was made, nothing is opened and the lock
        // is released at the end.
        if (isBleOnly(action.reader())) {
            session.bleScanner.clearAll()
            // A fresh report for each attempt, so the callbacks from this session write to it.
            sessionReport = BleSessionReport(action)
            // The channel is built from the scan's connection params, cast to ConnectionConfig,
            // with this controller as the listener.
            val sessionSettings = openingFactory.createDeviceChannel(
                getScanConfiguration().getReaderConnectionParams() as ConnectionConfig,
                this,
                mainThreadRunner,
                signalFilterFactory
            )
            // On success the lock stays held until a disconnect or timeout path calls
            // scheduleRetryOrFinish, and currentAction tells those paths which reader is involved.
            if (session.sessionManager.connect(reader as ScannedDevice, sessionSettings)) {
                currentAction = action
                session.readerMonitor.startMonitoring()
                onReaderConnectionOpened(reader, action.openingType())
                return
            } else {
                // After a failed connect a retry is posted, and the lock is released below.
                scheduleRetry()
            }
        }
        sessionLock().release(this)
    }

    /**
     * Passes this controller to the cache twice, as two listener arguments; the config must be an
     * InternalScanConfiguration or the cast throws.
     */
    fun createScanner(
        scanConfig: ScanConfiguration,
        handler: TaskScheduler,
        filterFactory: SignalFilterCreator
    ): ReaderCache {
        return ReaderCache(
            scanConfig as InternalScanConfiguration,
            handler,
            this,
            this,
            filterFactory
        )
    }

    /**
     * Posts a RetryRunnable; this runs after a failed connect and when scheduleRetryOrFinish finds
     * isScanning false.
     */
    fun scheduleRetry() {
        val pendingTask = RetryRunnable(this)
        mainThreadRunner.post(pendingTask)
    }
}
