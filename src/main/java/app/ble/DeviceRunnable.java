/*
 * Defers a connect of the captured device through the owner's peripheral, so the connect happens
 * whenever this runnable is run.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class DeviceRunnable implements Runnable {
    public final GattServerCallback owner;
    public final BluetoothDevice device;

    public DeviceRunnable(GattServerCallback gattServerCallback, BluetoothDevice bluetoothDevice) {
        this.owner = gattServerCallback;
        this.device = bluetoothDevice;
    }

    @Override
    public final void run() {
        GattServerCallback.getPeripheral(owner).connect(device);
    }
}
