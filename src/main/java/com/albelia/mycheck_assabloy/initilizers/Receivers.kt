/*
 * Bridges the lock SDK's BLE reader and HCE broadcast callbacks to a MyCheckKeysCallback.
 * registerReceivers hooks this object into both callback objects built at construction, and
 * unregisterReceivers undoes it. A BLE connection that closes with SUCCESS status reports an
 * unlock, and a failed connection reports a failure. HCE events are only logged.
 */
package com.albelia.mycheck_assabloy.initilizers

import android.content.Context
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.common.MyCheckKeysCallback

class Receivers(context: Context, private val callback: MyCheckKeysCallback) : ReaderConnectionListener,
    HceConnectionListener {
    /**
     * Both callbacks are built from the application context, so they are not tied to the lifetime
     * of the context passed in.
     */
    private val readerConnectionCallback = ReaderConnectionCallback(context.applicationContext)
    private val hceConnectionCallback = HceConnectionCallback(context.applicationContext)

    fun registerReceivers() {
        readerConnectionCallback.registerReceiver(this)
        hceConnectionCallback.registerReceiver(this)
    }

    override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) {
        Logger.d("onReaderConnectionOpened $openingType")
    }

    override fun onReaderConnectionClosed(reader: Reader, openingResult: OpeningResult) {
        Logger.d("onReaderConnectionClosed $openingResult")
            // A closed connection with any other status reports nothing to the callback, neither
            // success nor failure.
            if (openingResult.openingStatus == OpeningStatus.SUCCESS)
                callback.onDoorUnlocked()
    }

    override fun onReaderConnectionFailed(
        reader: Reader,
        openingType: OpeningType,
        openingStatus: OpeningStatus
    ) {
        Logger.d("onReaderConnectionFailed $openingType, $openingStatus")
        // The type and status are only logged; the callback always gets the same fixed text.
        callback.onDoorUnlockedFailed("onReaderConnectionFailed")
    }

    override fun onHceSessionOpened() {
        Logger.d("onHceSessionOpened")
    }

    override fun onHceSessionClosed(reason: Int) {
        Logger.d("onHceSessionClosed $reason")
    }

    override fun onHceSessionInfo(readerConnectionInfoType: ReaderConnectionInfoType) {
        Logger.d("onReaderConnectionFailed $readerConnectionInfoType")
    }

    fun unregisterReceivers() {
        // Pairs with registerReceivers and is meant to be called after it.
        readerConnectionCallback.unregisterReceiver()
        hceConnectionCallback.unregisterReceiver()
    }
}
