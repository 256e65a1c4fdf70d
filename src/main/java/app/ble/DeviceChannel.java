package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

/** The message channel of one reader session over GATT, in ATT packets. */
public interface DeviceChannel {
    boolean connect(Device device);

    void onDataReceived(byte[] packet);

    boolean hasPendingApdus();

    byte[] readResponse();

    void onFragmentAcknowledged(int mtu);

    boolean isSessionActive();

    void disconnect();
}
