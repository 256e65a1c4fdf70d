package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

class BleGattConnector(
  context: Context,
  taskScheduler: TaskScheduler,
  vendorFlags: Map<Int,UuidPair>,
  settings: ConnectionSettings,
  config: ConnectionConfig,
  listener: ConnectionConfig.Listener
) : MarshmallowGattClient(context, taskScheduler, vendorFlags, settings, config, listener) {
  override fun openGatt(device: BluetoothDevice,
                           callback: BaseGattCallback): BluetoothGatt =
      device.connectGatt(context,
                         config.autoConnect(),
                         callback as BluetoothGattCallback,
                         config.transportFlags(),
                         config.physicalFlags())
}
