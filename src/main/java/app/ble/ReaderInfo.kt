package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningType

/** The profile a phone shows as a peripheral: what its advertisements and GATT service say of it. */
interface ReaderInfo {
    val batteryLevel: Int
    /**
     * Also the default serviceUuidBase, so changing it changes the advertised service UUIDs.
     */
    val serialNumber: String
    val model: String
    val isLocked: Boolean
    val openingTypes: Set<OpeningType>
    val timestamp: Long
    val maxPayload: Int
    val version: Int
    val isSupported: Boolean
    val sessionCount: Int
    val firmwareVersion: String?
    val lockCount: Int get() = channels.size
    val timeout: Int
    /**
     * lockCount is derived from this list's size, so the two agree unless lockCount is overridden.
     */
    val channels: List<Int>
    val retryCount: Int
    val priority: Int
    val label: String?
    val isEnabled: Boolean
    val manufacturer: String
    val isPaired: Boolean
    val mtu: Int
    val description: String?
    val isActive: Boolean get() = isEnabled
    /** The base of the GATT service UUIDs, which the connectable advertisements name. */
    val serviceUuidBase: String get() = serialNumber
    /** The flags of the manufacturer data in non-connectable advertisements. */
    val extra: Int get() = 0
}
