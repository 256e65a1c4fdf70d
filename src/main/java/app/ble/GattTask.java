package app.ble;

import android.bluetooth.BluetoothGatt;

/** One GATT event run on the worker thread; a GattException it throws goes to onWriteFailed. */
public abstract class GattTask implements Runnable {
    private final BluetoothGatt gatt;
    private final GattEventListener listener;

    public GattTask(BluetoothGatt gatt, GattEventListener listener) {
        this.gatt = gatt;
        this.listener = listener;
    }

    public abstract void execute(BluetoothGatt gatt);

    @Override
    public void run() {
        // Only GattException is caught and routed to onWriteFailed. Any other exception leaves run
        // and propagates on the worker thread.
        try {
            execute(gatt);
        } catch (GattException e) {
            listener.onWriteFailed(gatt, e);
        }
    }
}
