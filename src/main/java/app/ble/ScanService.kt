/*
 * Runs a background Bluetooth scan as a started service that can be moved into the foreground.
 * Each start command first applies the notification extras, then checks Bluetooth permission, BLE
 * support and that the mobile keys API is initialised, and stops itself if any check fails. The
 * first start that passes creates a looper worker thread and a scanner from createScanner. The
 * shared started flag allows this setup only once until a failed check or stopScan clears it.
 */
package app.ble

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A Service responsible for managing background scans
 */
abstract class ScanService : Service() {

    private var notification: Notification? = null

    /**
     * Set only on the first start that passes the checks, so onDestroy does nothing if no scanner
     * was made.
     */
    private var scanner: BluetoothModeController? = null

    var workerThread: LooperThread? = null

    /**
     * Open so subclasses can supply a different controller; the default receives the current
     * scanConfiguration and mobileKeys from the getters below.
     */
    open fun createScanner(
        scanConfiguration: ScanConfiguration,
        workerThread: LooperThread
    ): BluetoothModeController {
        return BluetoothModeController(
            applicationContext,
            scanConfiguration,
            workerThread,
            mobileKeys
        )
    }

    open val readerController: ReaderConnectionController
        get() = MobileKeysApi.getInstance().readerConnectionController

    open val scanConfiguration: ScanConfiguration
        get() = readerController.scanConfiguration

    open val mobileKeys: MobileKeys
        get() = MobileKeysApi.getInstance().mobileKeys

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The worker thread is quit only inside the stop callback, so it outlives the stop
        // request.
        scanner?.stop {
            workerThread?.quit()
            workerThread = null
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // A notification extra wins over the stop-foreground extra; with neither, the stored
            // notification is shown again, so later start commands keep the foreground state.
            val newNotification = it.getParcelableExtra<Notification?>(extraNotification)
            if (newNotification != null) {
                notification = newNotification
                startForeground(notificationId, newNotification)
            } else if (it.hasExtra(extraStopForeground)) {
                stopForeground(true)
                notification = null
            } else {
                notification?.let { notification ->
                    startForeground(notificationId, notification)
                }
            }
        }
        // True only for the call that flips the shared flag from false to true, so a second start
        // of a running service skips setup.
        val firstStart = started.compareAndSet(false, true)
        val hasBlePermission = BleSupportHelper.hasBlePermission(this)
        val stopService = !hasBlePermission || !MobileKeysApi.getInstance().isInitialized || !BleSupportHelper.supportsBle(this)
        if (stopService) {
            started.set(false)
            stopSelf()
        } else if (firstStart) {
            val workerThread = LooperThread.start(StringDecoder.decodeShifted("", '\u00ba', '\u0006', '\u0003')) as LooperThread
            this.workerThread = workerThread

            val scanner = createScanner(scanConfiguration, workerThread)
            scanner.refreshMode()
            scanner.reapplyMode()

            this.scanner = scanner
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    companion object {

        private val log: Logger = LoggerFactory.getLogger(Companion::class.java)!!

        private val started = AtomicBoolean(false)

        private var notificationId = 432

        /**
         * Intent extra that makes the service leave the foreground.
         */
        @JvmField
        var extraStopForeground: String = StringDecoder.decode("", '@', '\u0002')

        /**
         * Intent extra carrying the notification shown while in the foreground.
         */
        @JvmField
        var extraNotification: String = StringDecoder.decodeShifted("", '\u00d9', '\u00d5', '\u0003')

        @JvmStatic
        fun stopScan(context: Context) {
            // Acts only if a start had set the flag, so repeated calls stop the service once.
            val wasRunning = started.compareAndSet(true, false)
            if (wasRunning) {
                context.stopService(Intent(context, BleScanService::class.java))
                AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
            }
        }

    }

}
