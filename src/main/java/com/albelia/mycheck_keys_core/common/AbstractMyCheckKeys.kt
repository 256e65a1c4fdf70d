/*
 * Base class for platform key SDKs. config validates the settings and registers the caller's
 * listener. It then sets up logging, the utils library and the API client, and checks login,
 * handing control to the subclass's initSdk when login succeeds. The class is itself a
 * MyCheckKeysCallback, so subclasses report events by calling these methods. Each of those methods
 * logs the event and posts it to every registered listener on the main thread.
 */
package com.albelia.mycheck_keys_core.common

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.albelia.mycheck_keys_core.EnvironmentUtils
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.config.MKConfig
import com.albelia.mycheck_keys_core.config.validateLogin
import com.albelia.mycheck_keys_core.config.MKConfigValidator
import com.albelia.mycheck_keys_core.network.ApiClient
import com.albelia.mycheckutils.LoginCallback
import com.albelia.mycheckutils.MyCheckUtils

/**
 * Default activation window, in seconds, used by the single-room activateRoom overload.
 */
internal const val MAX_ACTIVE_ROOM_SEC: Long = 30

abstract class AbstractMyCheckKeys : MyCheckKeys, MyCheckKeysCallback {
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and listeners are called
     * in no fixed order.
     */
    private val callbackSet: MutableSet<MyCheckKeysCallback> = HashSet()
    override fun config(context: Context, mkConfig: MKConfig, callback: MyCheckKeysCallback) {
        MKConfigValidator(mkConfig).validate()
        // The listener is added before login starts, so a login failure reported below already
        // reaches it.
        registerMyCheckKeysCallback(callback)
        Logger.setDebugMode(mkConfig.debugMode)
        MyCheckUtils.getInstance()
            .config(
                EnvironmentUtils.getMyCheckUtilsEnvironment(mkConfig.environment),
                mkConfig.debugMode)
        ApiClient.config(mkConfig.environment)
        // initSdk runs only from the success branch, so subclasses start only after login has
        // produced an access token. The token itself is not passed on.
        mkConfig.validateLogin(object : LoginCallback {
            override fun onSuccess(accessToken: String) {
                initSdk(context, mkConfig)
            }

            override fun onFailure(errorCode: Int, message: String?, info: String?) {
                // A null login message is replaced with a generic text, because listeners take a
                // non-null String.
                this@AbstractMyCheckKeys.onFailure(errorCode, message ?: "something went wrong on login")
            }
        })
    }

    override fun registerMyCheckKeysCallback(callback: MyCheckKeysCallback) {
        Logger.d("registerMyCheckKeysCallback: $callback")
        callbackSet.add(callback)
        Logger.d("callbackSet size: " + (callbackSet.size))
    }

    override fun unregisterMyCheckKeysCallback(callback: MyCheckKeysCallback) {
        Logger.d("unregisterMyCheckKeysCallback: $callback")
        callbackSet.remove(callback)
        Logger.d("callbackSet size: " + (callbackSet.size))
    }

    override fun activateRoom(activity: Activity, room: Room) {
        // Delegates with MAX_ACTIVE_ROOM_SEC, so this overload activates the room for 30 seconds.
        activateRoom(activity, room, MAX_ACTIVE_ROOM_SEC)
    }

    override fun onFailure(errorCode: Int, message: String) {
        Logger.e("Failure -> errorCode: $errorCode, message: $message")
        // Posting to the main looper lets subclasses report from any thread while listeners run on
        // the UI thread. The set is read when the Runnable runs, not when it is posted.
        Handler(Looper.getMainLooper()).post(Runnable {
            for (callback in callbackSet) {
                callback.onFailure(errorCode, message)
            }
        })
    }

    /**
     * Called only after login succeeds in config, with the same context and settings that config
     * received.
     */
    abstract fun initSdk(context: Context, mkConfig: MKConfig)

    override fun onAvailableRoomsReceived(availableRooms: List<Room>) {
        Logger.d("onAvailableRoomsReceived:\n $availableRooms")
        Handler(Looper.getMainLooper()).post(Runnable {
            for (callback in callbackSet) {
                callback.onAvailableRoomsReceived(availableRooms)
            }
        })
    }

    override fun onDoorUnlocked() {
        Logger.d("onDoorUnlocked")
        Handler(Looper.getMainLooper()).post(Runnable {
            for (callback in callbackSet) {
                callback.onDoorUnlocked()
            }
        })
    }

    override fun onDoorUnlockedFailed(errorMessage: String) {
        Logger.e("onDoorUnlockedFailed: $errorMessage")
        Handler(Looper.getMainLooper()).post(Runnable {
            for (callback in callbackSet) {
                callback.onDoorUnlockedFailed(errorMessage)
            }
        })
    }

    override fun onInit() {
        Logger.d("onInit")
        Handler(Looper.getMainLooper()).post(Runnable {
            for (callback in callbackSet) {
                callback.onInit()
            }
        })
    }

    override fun onDeactivateAllKeys() {
        Logger.d("onDeactivateAllKeys")
        Handler(Looper.getMainLooper()).post(Runnable {
            for (callback in callbackSet) {
                callback.onDeactivateAllKeys()
            }
        })
    }

    override fun onRoomActivated() {
        Logger.d("onRoomActivated")
        Handler(Looper.getMainLooper()).post(Runnable {
            for (callback in callbackSet) {
                callback.onRoomActivated()
            }
        })
    }
}
