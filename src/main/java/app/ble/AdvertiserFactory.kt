package app.ble

import android.content.Context

/** Makes the peripheral side's advertiser. */
class AdvertiserFactory {
    fun createAdvertiser(context: Context, scheduler: TaskScheduler, readerInfo: ReaderInfo, serviceParams: AdvertisingListener): BaseAdvertiser =
        BleAdvertiserController(context, scheduler, readerInfo, serviceParams)

    companion object {
        @JvmField
        val shared = AdvertiserFactory()
    }
}
