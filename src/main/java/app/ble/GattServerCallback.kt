/*
 * Answers GATT server requests on the callback thread and hands the work behind each one to the
 * peripheral through the scheduler, so the peripheral sees events in posting order. attachServer
 * must come before requests arrive, because without a server no response is sent. Connection,
 * write, read, descriptor, notification and MTU events each become one posted task. Service
 * registration is reported straight away.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import kotlin.ByteArray

/** The GATT server's callback: hands each event to the peripheral on its scheduler. */
class GattServerCallback(
    private val scheduler: TaskScheduler,
    private val peripheral: GattServerPeripheral,
    private val serviceAdded: ServiceAddedListener
) : GattServerCallbackLogger() {
    private var server: BluetoothGattServer? = null

    fun attachServer(server: BluetoothGattServer) {
        this.server = server
    }

    private fun respond(device: BluetoothDevice, requestId: Int, responseNeeded: Boolean, value: ByteArray?) {
        // Always answers GATT_SUCCESS at offset 0 with the given value; when the client asked for
        // no response, nothing is sent.
        if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, value)
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        super.onConnectionStateChange(device, status, newState)
        // States other than connected and disconnected are only logged by the superclass.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            scheduler.post(DeviceRunnable(this, device))
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            scheduler.post { peripheral.onDeviceDisconnected(device) }
        }
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic,
                                              preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value)
        // The response goes out before the data is handled, so the client's write completes
        // whatever the peripheral later does with value.
        respond(device, requestId, responseNeeded, null)
        scheduler.post { peripheral.onDataWritten(device, value) }
    }

    override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic)
        // Read requests are always answered, with the characteristic's whole current value
        // whatever offset was requested.
        respond(device, requestId, true, characteristic.value)
        scheduler.post { peripheral.onReadRequest(device) }
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor,
                                          preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
        respond(device, requestId, responseNeeded, null)
        scheduler.post {
            // Only the exact disable value unsubscribes. Any other value, such as enabling
            // notifications or indications, goes to onDescriptorWrite.
            if (value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) peripheral.unsubscribe(device)
            else peripheral.onDescriptorWrite(device, descriptor)
        }
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        super.onNotificationSent(device, status)
        // A sent notification is handed on exactly like a read, whatever its status.
        scheduler.post { peripheral.onReadRequest(device) }
    }

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        scheduler.post { peripheral.onMtuChanged(device, mtu) }
    }

    override fun onServiceAdded(status: Int, guid: BluetoothGattService) {
        super.onServiceAdded(status, guid)
        // Not posted: the listener hears this on the callback thread.
        serviceAdded.onServiceAdded()
    }

    companion object {
        /**
         * Lets Java code reach the peripheral the callback was built with.
         */
        @JvmStatic
        fun getPeripheral(callback: GattServerCallback): GattServerPeripheral = callback.peripheral
    }
}
