package app.ble

import com.assaabloy.mobilekeys.api.ble.Device

/** A central connected to the phone's GATT server, and whether it subscribed to notifications. */
class BleDevice(address: String, name: String?) : Device(name, address) {
    /**
     * False until the central subscribes to notifications.
     */
    private var notifying = false

    fun isNotifying() = notifying

    fun setNotifying(notifying: Boolean) {
        this.notifying = notifying
    }
}
