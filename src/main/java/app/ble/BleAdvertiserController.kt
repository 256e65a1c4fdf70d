/*
 * Runs BLE advertising for a reader on Android. On start it arms a ten-minute AdvertisingTimer and
 * launches one connectable advertisement per channel in readerInfo.channels. When
 * readerInfo.isLocked, it also launches a non-connectable set per channel whose manufacturer data
 * carries a UUID and label bytes. Each advertisement has its own callback, kept in callbacks or
 * connectableCallbacks so the matching stop call can end it. Start results arrive asynchronously:
 * success reports to the base class through onConnectableStarted or onPlainStarted, and failure
 * asks it to restart that kind; timer results come back through onResult.
 */
package app.ble

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.common.tools.StringUtils
import kotlin.ByteArray
import org.slf4j.LoggerFactory
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.TimeUnit

class BleAdvertiserController(
    context: Context,
    scheduler: TaskScheduler,
    readerInfo: ReaderInfo,
    advertisingListener: AdvertisingListener
) : BaseAdvertiser(scheduler, context, readerInfo, advertisingListener),
    ResultCallback<Any> {

    companion object {
        private val logger = LoggerFactory.getLogger(BleAdvertiserController::class.java)
        /**
         * The period given to AdvertisingTimer: 10 minutes, which is 600000 ms.
         */
        private val timeoutMillis = TimeUnit.MINUTES.toMillis(10)
    }

    /**
     * Callbacks of the running non-connectable set, one per channel; the whole list is replaced on
     * each plain start and read by stopPlainAdvertising.
     */
    private var callbacks: List<AdvertiseCallback> = emptyList()
    /**
     * Callbacks of the running connectable set, one per channel; the whole list is replaced on
     * each connectable start and read by stopConnectableAdvertising.
     */
    private var connectableCallbacks: List<AdvertiseCallback> = emptyList()
    private val timer: AdvertisingTimer<Any>
    private val advertiser: BluetoothLeAdvertiser

    init {
        // BluetoothLeAdvertiser needs API level 21, so older devices fail at construction and both
        // vals are assigned only in the else branch.
        if (Build.VERSION.SDK_INT < 21) {
            throw RuntimeException(TextCipher.decodeSingleInterned("", '\u00D2', '\u0001'))
        } else {
            // This controller is passed as the timer's ResultCallback, so timer results reach
            // onResult.
            timer = AdvertisingTimer(
                scheduler,
                this,
                timeoutMillis
            )
            advertiser =
                (bluetoothManager.adapter.bluetoothLeAdvertiser)
        }
    }

    /**
     * Stops each advertisement of the last started plain set, then lets the base class update its
     * plain state; if no set was started, the loop does nothing.
     */
    private fun stopPlainAdvertising() {
        for (callback in callbacks) {
            advertiser.stopAdvertising(callback)
        }
        stopBasePlain()
    }

    /**
     * Builds 24 bytes of manufacturer data: two header bytes, the bytes of the channel's
     * advertising UUID, up to four label bytes and a closing byte. With a 16-byte UUID that is
     * 2+16+4+1 = 23 bytes written, so the 24th stays zero.
     */
    private fun buildAdvertiseData(readerInfo: ReaderInfo, channel: Int): AdvertiseData {
        val dataBuffer: ByteBuffer = ByteBuffer.allocate(24)

        // Header bytes
        dataBuffer.put(0x02)
        dataBuffer.put(0x15)

        // Add UUID bytes to data send in advertising packet
        val uuidBytes: ByteArray =
            ByteUtils.uuidToBytes(ManufacturerData.advertisingUuid(readerInfo.firmwareVersion, channel))
        for (byte in uuidBytes) {
            dataBuffer.put(byte)
        }

        // 4 bytes taken from the label converted to bytes
        val uidBytes: ByteArray = HexUtils.toBytes(readerInfo.label)
        // A label shorter than four bytes contributes fewer bytes, and the unwritten tail of the
        // buffer stays zero.
        for (element in uidBytes.take(0x4)) {
            dataBuffer.put(element)
        }

        dataBuffer.put(0xB5.toByte())
        // array() returns the whole backing array, not only the written part, so every zero byte
        // left at the end is sent too.
        val data: AdvertiseData = AdvertiseData.Builder()
            .addManufacturerData(76, dataBuffer.array())
            .build()
        return data
    }

    /**
     * Start Advertising Data
     */
    private fun startPlainAdvertising() {
        val desiredReaderInfo = readerInfo
        // Unlike the connectable path, the name is set here without an empty check.
        bluetoothManager.adapter.name = desiredReaderInfo.description
        val plainCallbacks: MutableList<AdvertiseCallback> = mutableListOf<AdvertiseCallback>()
        // One advertisement per channel; an empty channel list starts nothing and leaves callbacks
        // empty.
        for (channel in desiredReaderInfo.channels) {
            // Non-connectable, and the platform ends it after 60 seconds. The mtu and priority
            // values are passed as they stand as the advertise mode and TX power level.
            val settings: AdvertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(desiredReaderInfo.mtu)
                .setConnectable(false)
                .setTimeout(60_000)
                .setTxPowerLevel(desiredReaderInfo.priority)
                .build()
            val plainData: AdvertiseData =
                buildAdvertiseData(desiredReaderInfo, channel)
            val callback: NonConnectableAdvertiseCallback = NonConnectableAdvertiseCallback()
            advertiser.startAdvertising(settings, plainData, callback)
            plainCallbacks.add(callback)
        }
        callbacks = plainCallbacks
    }

    private fun stopConnectableAdvertising() {
        for (callback in connectableCallbacks) {
            advertiser.stopAdvertising(callback)
        }
        stopBaseConnectable()
    }

    private fun startConnectableAdvertising() {
        val desiredReaderInfo = readerInfo
        // The name is set only when description has text, which matches setIncludeDeviceName
        // below.
        if (!desiredReaderInfo.description.isNullOrEmpty()) {
            bluetoothManager.adapter.name = desiredReaderInfo.description
        }
        val connectableCallbacks: MutableList<AdvertiseCallback> = mutableListOf<AdvertiseCallback>()
        for (channel in desiredReaderInfo.channels) {
            val settings: AdvertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(desiredReaderInfo.mtu)
                .setConnectable(true)
                .setTxPowerLevel(desiredReaderInfo.priority)
                .build()
            // Each channel gets its own service UUID built from serviceUuidBase.
            val serviceUuid: UUID = ManufacturerData.connectableUuid(desiredReaderInfo.serviceUuidBase, channel)
            val builder: AdvertiseData.Builder = AdvertiseData.Builder()
                .setIncludeDeviceName(!StringUtils.isEmpty(desiredReaderInfo.description))
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(ParcelUuid(serviceUuid))
            val callback: ConnectableAdvertiseCallback = ConnectableAdvertiseCallback()
            // For a paired reader the manufacturer data goes into the advertisement itself, with
            // maxPayload used as the manufacturer ID. Otherwise it goes into the scan response.
            if (desiredReaderInfo.isPaired) {
                val connectableData: ByteArray? = ManufacturerData.connectableData(
                    desiredReaderInfo.openingTypes,
                    desiredReaderInfo.sessionCount
                )
                builder.addManufacturerData(desiredReaderInfo.maxPayload, connectableData)
                val data: AdvertiseData = builder.build()
                val uuidLog: String = serviceUuid.toString()
                val hexData: String = HexUtils.toHex(connectableData)
                advertiser.startAdvertising(settings, data, callback)
            } else {
                val data: AdvertiseData = builder.build()
                val nonConnectableData: ByteArray = ManufacturerData.nonConnectableData(
                    desiredReaderInfo.openingTypes,
                    desiredReaderInfo.sessionCount,
                    desiredReaderInfo.timeout,
                    desiredReaderInfo.version,
                    desiredReaderInfo.retryCount,
                    desiredReaderInfo.isSupported,
                    desiredReaderInfo.isEnabled,
                    desiredReaderInfo.isPaired,
                    desiredReaderInfo.serialNumber,
                    desiredReaderInfo.batteryLevel,
                    desiredReaderInfo.extra
                )
                val uuidLog: String = serviceUuid.toString()
                val hexData: String = HexUtils.toHex(nonConnectableData)
                // Manufacturer data goes into the scan response
                val nonConnectableAdvertisementData: AdvertiseData =
                    AdvertiseData.Builder().addManufacturerData(
                        readerInfo.maxPayload,
                        nonConnectableData
                    ).build()
                // The four-argument overload sends nonConnectableAdvertisementData as the scan
                // response, answered on active scans.
                advertiser.startAdvertising(
                    settings,
                    data,
                    nonConnectableAdvertisementData,
                    callback
                )
            }
            connectableCallbacks.add(callback)
        }
        // Assigned only after the loop, so a later stop sees every callback of this start.
        this.connectableCallbacks = connectableCallbacks
    }

    override fun startAdvertising(): Boolean {
        // The timer starts before any advertisement. Connectable advertising always runs, and
        // plain advertising only when readerInfo.isLocked.
        timer.start()
        startConnectableAdvertising()
        if (readerInfo.isLocked) {
            startPlainAdvertising()
        }
        return true
    }

    override fun isBluetoothEnabled(): Boolean {
        return BleSupportHelper.isBleEnabled(context)
    }

    /**
     * Stops both sets even if plain advertising never started; an empty callback list makes that
     * step a no-op apart from the base call.
     */
    override fun stopAdvertising(): Boolean {
        timer.stop()
        stopConnectableAdvertising()
        stopPlainAdvertising()
        return true
    }

    /**
     * Timer results count only while the base class reports a running state; after stopAdvertising
     * they are ignored.
     */
    override fun onResult(data: Any?) {
        if (isStateRunning) {
            restartAdvertisingIfNeeded()
        }
    }

    inner class ConnectableAdvertiseCallback : AdvertiseCallback() {
        /**
         * The error code is turned into text, but the restart request to the outer controller does
         * not depend on it.
         */
        override fun onStartFailure(errorCode: Int) {
            AdvertisementErrorCodeUtils.asString(
                errorCode
            )
            this@BleAdvertiserController.reStartConnectable()
        }

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            this@BleAdvertiserController.onConnectableStarted()
        }
    }

    inner class NonConnectableAdvertiseCallback : AdvertiseCallback() {
        /**
         * Same handling as the connectable callback, but it restarts and reports only the plain
         * set.
         */
        override fun onStartFailure(errorCode: Int) {
            AdvertisementErrorCodeUtils.asString(
                errorCode
            )
            this@BleAdvertiserController.restartPlain()
        }

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            this@BleAdvertiserController.onPlainStarted()
        }
    }
}
