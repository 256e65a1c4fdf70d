package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattServer

/** Turns a central away from the GATT server, with the reason for the log. */
class ConnectAction(
    private val peripheral: GattServerPeripheral,
    private val server: BluetoothGattServer,
    private val device: BluetoothDevice
) : (String) -> Unit {
    override fun invoke(reason: String) {
        // Cancels only this device's connection; the server itself stays open.
        server.cancelConnection(device)
    }
}
