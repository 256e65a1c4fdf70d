/*
 * Returns the device's address, or a decoded fallback string when the device or its address is
 * null.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

public final class DeviceAddressHelper {
  public static final String getDeviceAddress(Device device) {
    String str;
    if (device != null) {
      str = device.address();
      if (str != null) {
        return str;
      }
    }

    str = StringDecoder.decodePairInterned("", 'l', '\u00a6', '\0');
    return str;
  }
}
