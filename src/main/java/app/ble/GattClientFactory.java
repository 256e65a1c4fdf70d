/*
 * Picks a GATT client implementation by the running Android API level, testing the newest level
 * first, and passes every argument unchanged to the chosen constructor.
 */
package app.ble;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public class GattClientFactory {

    public GattConnectionHandler createGattClient(Context context, TaskScheduler handler, Map<Integer, UuidPair> uuidsByVersion, GattSessionListener connectionSettings, ConnectionConfig connectionConfig, ConnectionConfig.PriorityTiming listener) {
        // Order matters: the checks run from the highest level down, so a device on API 26 or
        // later takes this branch even though it also passes the M and Lollipop tests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new BleGattConnector(context, handler, uuidsByVersion, connectionSettings, connectionConfig, listener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new MarshmallowGattClient(context, handler, uuidsByVersion, connectionSettings, connectionConfig, listener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new BleGattClient(context, handler, uuidsByVersion, connectionSettings, connectionConfig, listener);
        }
        // Fallback for devices below Lollipop (API 21).
        return new GattConnector(context, handler, uuidsByVersion, connectionSettings, connectionConfig, listener);
    }
}
