/*
 * Adapts the AbstractMyCheckKeys contract to this lock vendor by forwarding each operation to
 * KeysManager. Only config does work of its own: after the base config it initializes
 * MycheckPrefCache and builds the API client for the configured environment, so it has to run
 * before any step that reaches the network.
 */
package com.albelia.mycheck_assabloy

import android.app.Activity
import android.content.Context
import com.albelia.mycheck_assabloy.utils.MycheckPrefCache
import com.albelia.mycheck_keys_core.common.AbstractMyCheckKeys
import com.albelia.mycheck_keys_core.common.MyCheckKeysCallback
import com.albelia.mycheck_keys_core.common.Room
import com.albelia.mycheck_keys_core.config.MKConfig

class AssabloyKeys : AbstractMyCheckKeys() {

    override fun config(context: Context, mkConfig: MKConfig, callback: MyCheckKeysCallback) {
        // The base config runs first, so its setup is in place before the preference cache and API
        // client are built.
        super.config(context, mkConfig, callback)
        MycheckPrefCache.init(context)
        AssabloyApiClient.config(mkConfig.environment)
    }

    override fun initSdk(context: Context, mkConfig: MKConfig) {
        KeysManager.initSdk(context, mkConfig, this)
    }

    override fun activateRoom(activity: Activity, room: Room, maxActivationTimeInSec: Long) {
        KeysManager.activateRoom(activity, room, maxActivationTimeInSec)
    }

    override fun deactivateAllKeys() {
        KeysManager.deactivateAllKeys()
    }

    override fun getAvailableRooms(): List<Room> {
        return KeysManager.getAvailableRooms()
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The activity is dropped here; KeysManager gets only the request code, permissions and
        // results.
        KeysManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun unregisterUser() {
        KeysManager.unregister()
    }

    override fun onDestroy() {
        KeysManager.onDestroy()
    }


}
