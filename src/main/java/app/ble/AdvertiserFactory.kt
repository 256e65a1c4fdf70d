/*
 * Builds the peripheral-side advertiser as a BleAdvertiserController from the given context,
 * scheduler, reader info and listener; shared is one process-wide instance.
 */
package app.ble

import android.content.Context

/** Makes the peripheral side's advertiser. */
class AdvertiserFactory {
    fun createAdvertiser(context: Context, scheduler: TaskScheduler, readerInfo: ReaderInfo, advertisingListener: AdvertisingListener): BaseAdvertiser =
        BleAdvertiserController(context, scheduler, readerInfo, advertisingListener)

    companion object {
        @JvmField
        val shared = AdvertiserFactory()
    }
}
