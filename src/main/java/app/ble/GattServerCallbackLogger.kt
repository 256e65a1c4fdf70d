/*
 * Server-side GATT callback that receives characteristic and descriptor read and write requests,
 * execute-write, connection-state, notification-sent and service-added events. For each event it
 * gathers the arguments into an array. Characteristic write payloads are hex-encoded first, and
 * numeric states and statuses are turned into text through GattErrors.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils
import kotlin.ByteArray
import org.slf4j.LoggerFactory

/**
 * The class and its overrides are open, so a subclass can replace any of these callbacks.
 */
open class GattServerCallbackLogger : BluetoothGattServerCallback() {

    private val logger = LoggerFactory.getLogger(GattServerCallbackLogger::class.java)

    override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
        arrayOf(device, requestId, offset, characteristic)
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        // Only characteristic writes are hex-encoded; a write with an empty payload gives an empty
        // hex string.
        val hex = HexUtils.toHex(value)
        arrayOf(device, requestId, characteristic, preparedWrite, responseNeeded, offset, hex)
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        // Uses the device address rather than the device object, and converts both newState and
        // status into readable text.
        arrayOf(device.address, GattErrors.connectionStateToString(newState), GattErrors.gattConnectionStatusToMessage(status))
    }

    override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor) {
        arrayOf(device, requestId, offset, descriptor)
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        // Unlike characteristic writes, the descriptor payload is kept as the raw byte array.
        arrayOf(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
    }

    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
        arrayOf(device, requestId, execute)
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        // The status is only turned into text here; the device argument is not used.
        GattErrors.gattStatusToMessage(status)
    }

    override fun onServiceAdded(status: Int, guid: BluetoothGattService) {
        GattErrors.gattStatusToMessage(status)
    }

}
