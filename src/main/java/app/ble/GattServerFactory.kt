package app.ble

import android.content.Context

/** Makes the peripheral side's GATT server. */
interface GattServerFactory {
    /**
     * The returned server runs its callbacks through the given scheduler.
     */
    fun createGattServer(scheduler: TaskScheduler, context: Context, listener: PeripheralSessionListener, readerInfo: ReaderInfo): AbstractGattServer
}

/** The GATT server of the phone as a peripheral. */
class GattServerPeripheralFactory : GattServerFactory {
    /**
     * Each call makes a new GattServerPeripheral. No server is shared between calls.
     */
    override fun createGattServer(scheduler: TaskScheduler, context: Context, listener: PeripheralSessionListener, readerInfo: ReaderInfo): AbstractGattServer =
        GattServerPeripheral(scheduler, context, listener, readerInfo)
}
