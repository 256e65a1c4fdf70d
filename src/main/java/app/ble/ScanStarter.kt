/*
 * Builds and starts a BLE scan session for the controller: it creates a GATT client, a scanner and
 * a base scanner from the scan configuration, starts the base scanner, stores every part in the
 * controller's session, and finally registers the controller's Bluetooth state receiver.
 */
package app.ble

import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

class ScanStarter(
    private val manager: BleOpeningController,
    private val context: Context,
    private val config: ScanConfiguration
) : Runnable {

    override fun run() {
        // One matcher instance both supplies the GATT client's classification and is kept in the
        // session.
        val classifier = DeviceMatcher()
        val connectionHandler = manager.gattConnectionFactory.createGattClient(
            context,
            manager.mainThreadRunner,
            config.lockServiceCodeUuids(),
            manager,
            config.readerConnectionParams,
            classifier.classify()
        )
        // The root opening trigger is created against the controller, then stored in the session
        // as its mediator.
        config.rootOpeningTrigger.create(manager)
        val scanner = manager.createScanner(
            config,
            manager.mainThreadRunner,
            config.readerScanningParams.signalFilterCreator
        )
        val openingTriggerMediator = config.rootOpeningTrigger
        val queue = ReportQueue(manager.mobileKeysApi)
        val scanConfig = config
        val baseScanner = manager.scannerFactory.createBaseScanner(
            context,
            manager.mainThreadRunner,
            manager,
            config
        )
        baseScanner.start()
        manager.session = (
            BleOpeningController.ScanSession(
                classifier,
                context,
                scanner,
                openingTriggerMediator,
                queue,
                scanConfig,
                baseScanner,
                connectionHandler
            )
        )
        // The receiver is registered last, for the two actions decoded into this filter.
        val filter = IntentFilter(StringDecoder.decodeSingleInterned("", 'z', '\u0003'))
        filter.addAction(StringDecoder.decodePairInterned("", 'ñ', '3', '\u0003'))
        context.registerReceiver(manager.bluetoothStateReceiver, filter)
    }
}
