/*
 * Events an SDK reports to the app. AbstractMyCheckKeys delivers each one on the main thread to
 * every registered listener.
 */
package com.albelia.mycheck_keys_core.common

interface MyCheckKeysCallback {
    fun onInit()
    fun onAvailableRoomsReceived(availableRooms: List<Room>)
    fun onRoomActivated()
    fun onDeactivateAllKeys()
    fun onDoorUnlocked()
    fun onDoorUnlockedFailed(errorMessage: String)
    fun onFailure(errorCode: Int, message: String)
}
