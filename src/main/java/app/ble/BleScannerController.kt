package app.ble

import android.content.Context

/** Makes the peripheral side's GATT server. */
interface BleScannerController {
    fun createWatchdog(scheduler: TaskScheduler, context: Context, listener: PeripheralSessionListener, readerInfo: ReaderInfo): AbstractBleController
}

/** The GATT server of the phone as a peripheral. */
class BleScanner4 : BleScannerController {
    override fun createWatchdog(scheduler: TaskScheduler, context: Context, listener: PeripheralSessionListener, readerInfo: ReaderInfo): AbstractBleController =
        GattServerPeripheral(scheduler, context, listener, readerInfo)
}
