/*
 * Opens the GATT connection for MarshmallowGattClient by overriding openGatt. It passes the
 * auto-connect, transport and PHY options from ConnectionConfig into the five-argument connectGatt
 * overload.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

class BleGattConnector(
  context: Context,
  taskScheduler: TaskScheduler,
  vendorFlags: Map<Int,UuidPair>,
  settings: GattSessionListener,
  config: ConnectionConfig,
  priorityTiming: ConnectionConfig.PriorityTiming
) : MarshmallowGattClient(context, taskScheduler, vendorFlags, settings, config, priorityTiming) {
  override fun openGatt(device: BluetoothDevice,
                           callback: BaseGattCallback): BluetoothGatt =
      device.connectGatt(context,
                         config.autoConnect(),
                         callback,
                         config.transportFlags(),
                         config.physicalFlags())
}
