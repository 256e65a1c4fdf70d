/*
 * Receives a central GATT session's events: the choice to connect to a scanned device at a given
 * RSSI, reader and session disconnects with the state at that moment, and each state change.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.SessionState

/** Hears how a central GATT session goes. */
interface GattSessionListener {
    fun onConnect(device: ScannedDevice, rssi: Int): Boolean
    fun onReaderDisconnected(device: ScannedDevice?, sessionState: SessionState)
    fun onSessionDisconnected(device: ScannedDevice?, sessionState: SessionState)
    fun onSessionStateChanged(sessionState: SessionState)
}
