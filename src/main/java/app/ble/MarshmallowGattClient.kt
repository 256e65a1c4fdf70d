/*
 * openGatt is the only override. It passes connectGatt the context, the config's autoConnect
 * choice, the given callback and the config's transport flags, then returns the BluetoothGatt the
 * platform hands back.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/** The GATT client from API 23: BleGattClient's MTU and priority, connecting over the configured transport. */
open class MarshmallowGattClient(
    context: Context,
    taskScheduler: TaskScheduler,
    uuidPairs: Map<Int, UuidPair>,
    settings: GattSessionListener,
    config: ConnectionConfig,
    listener: ConnectionConfig.PriorityTiming
) : BleGattClient(context, taskScheduler, uuidPairs, settings, config, listener) {
    /**
     * The four-argument connectGatt that takes a transport exists from API 23.
     */
    override fun openGatt(device: BluetoothDevice, baseGattCallback: BaseGattCallback): BluetoothGatt =
        device.connectGatt(context, config.autoConnect(), baseGattCallback, config.transportFlags())
}
