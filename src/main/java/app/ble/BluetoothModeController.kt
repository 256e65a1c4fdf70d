/*
 * Runs a central-side BLE controller and a peripheral-side handler according to the Bluetooth mode
 * read from the scan configuration. Controllers are built by initControllers, and every other
 * method that touches one assumes that has already happened. Mode changes arrive through
 * onModeChanged, which adds or drops the peripheral side between CENTRAL and DUAL, or else stops
 * the old mode and rebuilds and restarts the current one. switchMode stops the active sides and
 * uses a semaphore so an optional callback runs only after each of them reports back.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import java.util.concurrent.Semaphore

class BluetoothModeController(
    private val context: Context,
    private val scanConfiguration: ScanConfiguration,
    private val executor: LooperThread,
    private val mobileKeys: MobileKeys,
) : ModeNotifier.ModeListener, ModeChangeListener {

    /**
     * This is a getter, so it reads the configuration on every access rather than caching. Several
     * methods take a parameter with the same name that shadows it.
     */
    private val mode: BluetoothMode
        get() = scanConfiguration.bluetoothMode()

    /**
     * Both controllers are assigned only by initControllers, and only for the sides the mode
     * includes. Reading one before that throws UninitializedPropertyAccessException.
     */
    private lateinit var centralController: BleOpeningController
    private lateinit var peripheralController: ReaderConnectionHandler

    override fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode) {
        if (oldMode == newMode) return
        // Going from CENTRAL to DUAL keeps the running central controller and only builds the
        // peripheral handler. Advertising is posted to the executor, and restartDual checks again
        // that the mode is still DUAL.
        if (oldMode == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL) {
            initControllers(BluetoothMode.PERIPHERAL)
            executor.post { restartDual() }
            return
        }
        if (oldMode == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL) {
            switchMode(BluetoothMode.PERIPHERAL, notifyChange = false)
            return
        }
        // Any other change stops the old mode's sides, then rebuilds, starts and applies the
        // current mode. For example, PERIPHERAL to CENTRAL stops the handler, creates a new
        // central controller, starts its scan and schedules a retry.
        switchMode(oldMode)
        refreshMode()
        reapplyMode()
    }

    fun onModeRefreshed() = Unit

    override fun onStopped() = Unit

    fun initControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController = createCentralController(executor, mobileKeys)
        }
        if (mode.peripheral) {
            peripheralController = createPeripheralController(executor, mobileKeys)
        }
    }

    fun releaseControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController.startBleScan(context, scanConfiguration)
        }
        // In DUAL the handler is not attached here; restartDual attaches it.
        if (mode.peripheral && mode == BluetoothMode.PERIPHERAL) {
            peripheralController.attachContext(context)
        }
    }

    fun refreshMode() {
        initControllers(mode)
        releaseControllers(mode)
    }

    fun createCentralController(
        executor: LooperThread,
        mobileKeys: MobileKeys,
    ): BleOpeningController {
        return BleOpeningController(
            mainThreadRunner = executor,
            scanCallback = this,
            scannerFactory = BleScannerFactory(),
            gattConnectionFactory = GattClientFactory(),
            openingFactory = SessionFactory(commandSharing = false),
            signalFilterFactory = ReaderApduChannel(mobileKeys),
        )
    }

    fun createPeripheralController(
        executor: LooperThread,
        mobileKeys: MobileKeys,
    ): ReaderConnectionHandler {
        return ReaderConnectionHandler(
            executor = executor,
            gattServerFactory = GattServerPeripheralFactory(),
            sessionFactory = SessionFactory(commandSharing = false),
            channelFactory = ReaderApduChannel(mobileKeys),
        )
    }

    fun reapplyMode() {
        applyMode(mode)
    }

    fun applyMode(
        mode: BluetoothMode = this.mode,
        notifyChange: Boolean = true,
    ) {
        // Any mode with the central flag set takes the first branch, so advertising starts here
        // only when central is unset.
        if (notifyChange) {
            scanConfiguration.b0418ИИ0418ИИ(this)
        }
        if (mode.central) {
            centralController.scheduleRetry()
        } else {
            peripheralController.startAdvertising()
        }
    }

    fun switchMode(
        mode: BluetoothMode = this.mode,
        notifyChange: Boolean = true,
        callback: (() -> Unit)? = null,
    ) {
        if (notifyChange) {
            scanConfiguration.bИ0418И0418ИИ()
        }
        // There is one permit per active side. A mode with both flags gives 2, a single side gives
        // 1, and neither gives 0.
        val permits = listOf(mode.peripheral, mode.central).count { it }
        val semaphore = Semaphore(permits)

        if (mode.peripheral) {
            // Each side takes a permit before stopping, and its completion gives it back. The
            // count returns to the full number only when every stop that was started has finished.
            semaphore.acquire()
            peripheralController.stop { semaphore.release() }
        }

        if (mode.central) {
            semaphore.acquire()
            centralController.scheduleAction { semaphore.release() }
        }

        if (callback != null) {
            // Waits until every started controller has released its permit, then runs the callback.
            TaskDispatcher.execute {
                // The wait blocks inside the task handed to TaskDispatcher. The callback is then
                // posted back onto the executor thread.
                semaphore.acquire(permits)
                executor.post { callback() }
            }
        }
    }

    /** No reader in range of the central side: in dual mode the peripheral side advertises again. */
    override fun onNoReadersInRange() = restartDual()

    override fun onReadersInRange() = resetPeripheral()

    override fun onScanFinished() = shutdownControllers()

    /** Stops both sides, then runs the callback. */
    fun stop(callback: () -> Unit) = switchMode(callback = callback)

    /**
     * Because of the mode check, a posted restart that runs after a switch away from DUAL does
     * nothing.
     */
    fun restartDual() {
        if (mode == BluetoothMode.DUAL) {
            peripheralController.attachContext(context)
            peripheralController.startAdvertising()
        }
    }

    /**
     * The peripheral side is stopped only in DUAL; in pure PERIPHERAL mode it keeps running.
     */
    fun resetPeripheral() {
        if (mode == BluetoothMode.DUAL) {
            peripheralController.stop()
        }
    }

    /**
     * When a scan finishes, each side is handled only if the current mode includes it: central
     * schedules a scan restart and peripheral releases its resources.
     */
    fun shutdownControllers() {
        if (mode.central) {
            centralController.scheduleScanRestart()
        }
        if (mode.peripheral) {
            peripheralController.releaseResources()
        }
    }
}
