package app.ble

import java.util.UUID

/** What a reader's advertisement tells: its service UUID, its manufacturer data, its name and TX power. */
data class DeviceInfo(val uuid: UUID?, val manufacturerData: ManufacturerData, val deviceName: String, val txPower: Int) {
    /**
     * Without a UUID the name is the key, so two such readers with the same name share a key.
     */
    fun deviceKey(): String = uuid?.toString() ?: deviceName
}
