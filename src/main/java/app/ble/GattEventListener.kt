package app.ble

import android.bluetooth.BluetoothGatt
import kotlin.ByteArray

/** The GATT client events GattCallbackRelay hands to the connection's worker thread. */
interface GattEventListener {
    /**
     * Runs on the connection's worker thread, not the binder thread.
     */
    fun write(gatt: BluetoothGatt, data: ByteArray)
    fun onCharacteristicChanged(gatt: BluetoothGatt)
    fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int)
    fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int)
    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int)
    /**
     * Receives the GattException that a GattTask threw on the worker thread.
     */
    fun onWriteFailed(gatt: BluetoothGatt, error: GattException)
}
