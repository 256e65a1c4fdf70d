/*
 * Callbacks for a peripheral session: state changes, reset, finish, and creating a DeviceChannel
 * for a BleDevice.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public interface PeripheralSessionListener {

    void onStateChanged(BleDevice device, SessionState state);

    void onReset();

    DeviceChannel createHandler(BleDevice device);

    void applyState(SessionState state);

    void onFinished();
}
