/*
 * A scanned BLE device that smooths RSSI samples through an RssiFilter and derives a Movement from
 * the filtered value. updateFrom replaces the device info and name, then feeds the packet's RSSI
 * through addSample. Equality and hashing use only the address, so repeated scans of one device
 * compare equal.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

public class ScannedDevice extends Device {

    private static final int MOVEMENT_THRESHOLD = 15;

    public DeviceInfo info;
    private boolean connected;
    private final RssiFilter filter;
    private Movement movement;
    private int lastRssi;

    public ScannedDevice (String name, String address, DeviceInfo info) {
        // The default filter is built with 0.6 and 2000 milliseconds.
        this(name, address, info, new AmnesiacArmaSignalFilter(0.6, 2000L));
    }

    public ScannedDevice(String name, String address, DeviceInfo info, SignalFilter signalFilter) {
        super(name, address);
        connected = false;
        movement = Movement.STATIC;
        // MIN_VALUE makes the first negative filtered reading yield a huge difference, so the
        // first sample always reports TOWARDS.
        lastRssi = Integer.MIN_VALUE;
        this.info = info;
        this.filter = new RssiFilter(signalFilter);
    }

    /**
     * lastRssi moves only when the threshold is crossed, so slow drift adds up. Example: from -70,
     * a reading of -62 stays STATIC, but a later reading of -54 differs by 16 and gives TOWARDS.
     */
    private void updateMovement(int rssi) {
        int diff = rssi - lastRssi;
        if (diff > MOVEMENT_THRESHOLD) {
            movement = Movement.TOWARDS;
            lastRssi = rssi;
        } else if (diff < -1 * MOVEMENT_THRESHOLD) {
            movement = Movement.AWAY;
            lastRssi = rssi;
        } else {
            movement = Movement.STATIC;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void updateFrom(ScanPacket res, DeviceInfo info, RssiSensitivity sensitivity) {
        int rssi = res.getRssi();
        long timestamp = res.getTimestamp();
        this.info = info;
        setName(info.getDeviceName());
        addSample(rssi, timestamp, sensitivity);
    }

    public Movement getMovement() {
        return movement;
    }

    public void addSample(int rssi, long timestamp, RssiSensitivity sensitivity) {
        // Non-negative readings are dropped, and they leave the filter and movement unchanged.
        if (rssi < 0) {
            filter.feed(rssi, timestamp, sensitivity);
            updateMovement(filter.getFilteredRssi());
        }
    }

    public RssiFilter getFilter() {
        return filter;
    }

    public void markConnected() {
        this.connected = true;
    }

    public long getLastSeen() {
        return filter.getLastSeenMillis();
    }

    public DeviceInfo getInfo() {
        return info;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScannedDevice)) {
            return false;
        }
        ScannedDevice otherDevice = (ScannedDevice)other;
        // Name and info are ignored, so devices with one address are equal even if their
        // advertised data differs.
        return super.address().equals(otherDevice.address());
    }

    @Override
    public int hashCode() {
        return address().hashCode();
    }
}
