/*
 * Public SDK contract. The app calls config first with a listener, then queries rooms, activates a
 * room with an optional time limit in seconds and deactivates keys. It also forwards lifecycle and
 * permission results from the host Activity.
 */
package com.albelia.mycheck_keys_core.common

import android.app.Activity
import android.content.Context

import com.albelia.mycheck_keys_core.config.MKConfig

interface MyCheckKeys {
    fun config(context: Context, mkConfig: MKConfig, callback: MyCheckKeysCallback)
    fun registerMyCheckKeysCallback(callback: MyCheckKeysCallback)
    fun unregisterMyCheckKeysCallback(callback: MyCheckKeysCallback)
    fun getAvailableRooms(): List<Room>
    fun activateRoom(activity: Activity, room: Room)
    /**
     * AbstractMyCheckKeys supplies the shorter overload, which calls this one with a 30-second
     * default.
     */
    fun activateRoom(activity: Activity, room: Room, maxActivationTimeInSec: Long)
    fun unregisterUser()
    fun deactivateAllKeys()
    fun onDestroy()
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )
}
