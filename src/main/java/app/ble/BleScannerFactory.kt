/*
 * Chooses a scanner by API level: LegacyBleScanner below 21, TimedScanner from 24,
 * LollipopBleScanner from 21 to 23. Each gets the same context, scheduler, callback and
 * configuration.
 */
package app.ble

import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

/** Picks the scanner the platform supports: LeScanCallback before API 21, a restarting scan from API 24. */
class BleScannerFactory {
    fun createBaseScanner(context: Context, scheduler: TaskScheduler, callback: ReaderCallback,
                          configuration: ScanConfiguration): BaseBleScanner {
        // The configuration must be an InternalScanConfiguration; any other fails this cast with
        // ClassCastException.
        val config = configuration as InternalScanConfiguration
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> LegacyBleScanner(context, scheduler, callback, config)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> TimedScanner(context, scheduler, callback, config)
            else -> LollipopBleScanner(context, scheduler, callback, config)
        }
    }
}
