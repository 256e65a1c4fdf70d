/*
 * Implements the reader connection controller by delegation: listing and opening readers go to the
 * scan configuration's root opening trigger, network openings to the network reader controller,
 * and scanning, NFC and HCE toggles to platform service helpers. Starting a scan first requires
 * background scanning to be allowed. It then polls whether the app process is in the foreground,
 * retrying on the main handler, and starts the BLE scan service once it is. Pending retries live
 * only on mainHandler, and both startScanning and stopScanning empty its queue first.
 */
package app.ble

import android.app.ActivityManager
import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ReaderConnector(context: Context, private val scanConfiguration: ScanConfiguration,
                      private val nfcParameters: NfcParameters, val networkReaderController: NetworkReaderController)
        : ReaderConnectionController {

    /**
     * Handler() binds to the looper of the thread that first touches this property, so the first
     * scan call decides where retries run.
     */
    private val mainHandler: Handler by lazy { Handler() }
    private val logger: Logger = LoggerFactory.getLogger(ReaderConnector::class.java)!!

    private val appContext: Context = context.applicationContext

    /**
     * Holds the remaining retry budget; each run re-enters scheduleScanRetry with that count.
     */
    private class ScanRetryTask(private val reader: ReaderConnector, private val retries: Int) : Runnable {

        override fun run() {

            reader.scheduleScanRetry(retries)

        }
    }

    /**
     * Trace from startScanning: with 3 retries in the background it posts 2, then 1, then 0; at 0
     * it stops silently. That gives at most four foreground checks over about 600 ms, and the scan
     * never starts if none succeeds.
     */
    private fun scheduleScanRetry(retries: Int) {
        // scanning may not be started until app is in foreground
        if (isAppInForeground()) {

            // start scanning for readers
            BleScanService.startScanning(appContext)

        } else if (retries > 0) {

            mainHandler.postDelayed(ScanRetryTask(this, retries - 1),
                    200)

        }
    }

    /**
     * Checks if our app is in foreground
     *
     * @return true if app is currently in foreground
     */
    private fun isAppInForeground(): Boolean {
        // A null process list is treated as background, so the caller retries or gives up.
        val runningAppProcessInfo = appContext.applicationContext.getSystemService(ActivityManager::class.java)!!.runningAppProcesses ?: return false

        val appProcess = runningAppProcessInfo
                .firstOrNull { p -> p.pid == android.os.Process.myPid() }

        // Lower importance values mean more important, so any process at IMPORTANCE_FOREGROUND or
        // above counts as foreground.
        return appProcess != null && appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    /**
     * Returns list of available readers.
     * Handles only readers defined with [ScanConfiguration].
     */
    override fun listReaders(): List<Reader> {
        return scanConfiguration.rootOpeningTrigger.listReaders()
    }

    override fun countReaders(): Int {
        // Builds the full reader list only to take its size.
        return scanConfiguration.rootOpeningTrigger.listReaders().size
    }

    /**
     * Opens a reader through the root opening trigger of the [ScanConfiguration].
     *
     * @param reader [Reader] previously returned by [listReaders]
     * @param openingType Opening direction
     */
    override fun openReader(reader: Reader, openingType: OpeningType) {
        scanConfiguration.rootOpeningTrigger.openReader(reader, openingType)
    }

    /**
     * Starts scanning once the app is in foreground.
     * Throws [ServiceNotInForegroundException] if background scanning is not allowed.
     */
    override fun startScanning() {
        // The throw happens before the handler queue is cleared, so a retry chain already pending
        // keeps running.
        if (!scanConfiguration.allowBackgroundScanning()) {
            throw ServiceNotInForegroundException(
                    StringDecoder.decodeKeyed("", '\u0096', 'q', '\u0002'))
        }
        // Drops any earlier retry chain so that repeated calls never leave two chains polling at
        // once.
        mainHandler.removeCallbacksAndMessages(null)
        scheduleScanRetry(3)
    }

    override fun isScanning(): Boolean {
        return AndroidComponentUtil.isServiceRunning(appContext, BleScanService::class.java)
    }

    /**
     * Stops scanning and drops pending scan retries.
     */
    override fun stopScanning() {
        // Cleared before stopping so that a pending retry cannot restart scanning afterwards.
        mainHandler.removeCallbacksAndMessages(null)
        BleScanService.stopScanning(appContext)
    }

    /**
     * @param notification [Notification] to display
     */
    override fun startForegroundScanning(notification: Notification?) {
        // The parameter is nullable to match the interface, but null is rejected here rather than
        // passed to the service.
        if (notification == null) {
            throw IllegalArgumentException(StringDecoder.decodeKeyed("", '\u0097', '\u00ce', '\u0001'))
        }

        BleScanService.startForegroundScanning(appContext, notification)
    }

    override fun enableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(true)
    }

    override fun disableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(false)
    }

    override fun enableHce() {
        // HCE components are toggled only on API 19 and up; on older devices both enable and
        // disable return without doing anything.
        if (Build.VERSION.SDK_INT < 19) return
        AndroidComponentUtil.toggleComponent(appContext,
                HceService::class.java, true)
    }

    override fun disableHce() {
        if (Build.VERSION.SDK_INT < 19) return
        AndroidComponentUtil.toggleComponent(appContext,
                HceService::class.java, false)
    }

    override fun openNetworkReader(url: String) {
        // The string is only parsed into a Uri here; any checking is left to the network reader
        // controller.
        networkReaderController.openNetworkReader(Uri.parse(url))
    }

    override fun getNetworkParameters(): NetworkParameters {
        return networkReaderController.networkConfiguration()
    }

    override fun getNfcParameters(): NfcParameters {
        return nfcParameters
    }

    override fun getScanConfiguration(): ScanConfiguration {
        return scanConfiguration
    }
}
