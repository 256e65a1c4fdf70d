package app.ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGattServer {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractGattServer.class);

    private final Context context;
    private final PeripheralSessionListener sessionListener;
    private final TaskScheduler handler;

    public TaskScheduler getHandler() {
        return handler;
    }

    private final Runnable timeoutTask;
    private final Runnable restartTask;

    private final ReaderInfo listeners;

    public AbstractGattServer(TaskScheduler handler, Context context, PeripheralSessionListener sessionListener, ReaderInfo listeners) {
        this.handler = handler;
        this.context = context;
        this.sessionListener = sessionListener;

        this.listeners = listeners;

        timeoutTask = this::isAdapterEnabled;
        restartTask = this::isScanning;
    }

    public BluetoothManager getBluetoothManager() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(StringDecoder.decode("", '\u00fe', '\u0005'));
        return bluetoothManager;
    }

    public void scheduleTasks() {
        handler.postIfEmpty(timeoutTask);
        handler.removeCallbacks(restartTask);
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean writeCharacteristic(String characteristicUuid, byte[] msg);

    public abstract boolean isAdapterEnabled();

    public void restart() {
        scheduleRestart();
    }

    public ReaderInfo getListeners() {
        return listeners;
    }

    public abstract boolean isScanning();

    public void scheduleRestart() {
        handler.postSafe(timeoutTask, 0L);
    }

    public PeripheralSessionListener getSessionListener() {
        return sessionListener;
    }

    public void reschedule() {
        scheduleTasks();
    }

    public abstract void setScanning(boolean isScanning);

    public void cancelAll() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(restartTask);

    }


}
