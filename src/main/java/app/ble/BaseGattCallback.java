package app.ble;

import android.bluetooth.BluetoothGattCallback;

/** The GATT callback a GattConnectionHandler opens its connection with. */
public abstract class BaseGattCallback extends BluetoothGattCallback {
}
