/*
 * Relays GATT client callbacks onto a TaskScheduler instead of running listener work inside the
 * callback itself. Each override first calls super, then wraps the event's arguments in a small
 * local GattTask subclass. It posts that task to the scheduler, where execute later forwards to
 * the listener. Events reach the listener in the order they are posted.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.lang.ref.WeakReference;

public class GattCallbackRelay extends BaseGattCallback {

    private final GattConnectionHandler listener;
    /**
     * Held weakly, so the scheduler must stay strongly reachable elsewhere while callbacks arrive.
     * Otherwise get() returns null when a task is posted.
     */
    private final WeakReference<TaskScheduler> handlerRef;

    public GattCallbackRelay(TaskScheduler handler, GattConnectionHandler listener) {
        this.handlerRef = new WeakReference<TaskScheduler>(handler);
        this.listener = listener;
    }


    @Override
    public void onCharacteristicChanged(final BluetoothGatt g,
                                        final BluetoothGattCharacteristic ch) {
        super.onCharacteristicChanged(g, ch);
        // The value is read now rather than inside the task, because a later notification can
        // change the characteristic's value before the task runs.
        final byte[] writtenValue = ch.getValue();
        class WriteTask extends GattTask {
            public WriteTask(BluetoothGatt g, GattEventListener listener) {
                super(g, listener);
            }

            @Override
            public void execute(BluetoothGatt g) {
                // An incoming notification is handed to the listener's write method with the
                // captured bytes.
                listener.write(g, writtenValue);
            }
        }
        handlerRef.get().post(new WriteTask(g, listener));
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt g,
                                      final BluetoothGattCharacteristic ch, int status) {
        super.onCharacteristicWrite(g, ch, status);
        class CharWriteTask extends GattTask {
            public CharWriteTask(BluetoothGatt g, GattEventListener listener) {
                super(g, listener);
            }

            @Override
            public void execute(BluetoothGatt g) {
                // Write completion carries no status or characteristic. The listener only learns
                // that a write finished.
                listener.onCharacteristicChanged(g);
            }
        }
        handlerRef.get().post(new CharWriteTask(g, listener));
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt g, final int status,
                                        final int newState) {
        super.onConnectionStateChange(g, status, newState);
        class ConnStateTask extends GattTask {
            public ConnStateTask(BluetoothGatt g, GattEventListener listener) {
                super(g, listener);
            }

            @Override
            public void execute(BluetoothGatt g) {
                // status and newState are captured as finals so the task reports this exact
                // transition even if later ones queue behind it.
                listener.onConnectionStateChange(g, status, newState);
            }
        }
        handlerRef.get().post(new ConnStateTask(g, listener));
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d,
                                  int status) {
        super.onDescriptorWrite(g, d, status);
        class DescWriteTask extends GattTask {
            public DescWriteTask(BluetoothGatt g, GattEventListener listener) {
                super(g, listener);
            }

            @Override
            public void execute(BluetoothGatt g) {
                // A descriptor write is signalled the same way as a characteristic write, so the
                // listener cannot tell the two apart.
                listener.onCharacteristicChanged(g);
            }
        }
        handlerRef.get().post(new DescWriteTask(g, listener));
    }

    @Override
    public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
        super.onMtuChanged(g, mtu, status);
        class MtuTask extends GattTask {
            public MtuTask(BluetoothGatt g, GattEventListener listener) {
                super(g, listener);
            }

            @Override
            public void execute(BluetoothGatt g) {
                // mtu and status are forwarded unchanged, captured when the callback arrives.
                listener.onMtuChanged(g, mtu, status);
            }
        }
        handlerRef.get().post(new MtuTask(g, listener));
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt g, final int status) {
        super.onServicesDiscovered(g, status);
        class ServicesTask extends GattTask {
            public ServicesTask(BluetoothGatt g, GattEventListener listener) {
                super(g, listener);
            }

            @Override
            public void execute(BluetoothGatt g) {
                // status is forwarded as received, including failure codes.
                listener.onServicesDiscovered(g, status);
            }
        }
        handlerRef.get().post(new ServicesTask(g, listener));
    }

}
