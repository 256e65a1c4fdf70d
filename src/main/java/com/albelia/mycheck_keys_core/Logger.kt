/*
 * Sends all log output under one tag and writes it only while the debug flag is on.
 */
package com.albelia.mycheck_keys_core

import android.util.Log

internal const val TAG = "MyCheck"

object Logger {
    /**
     * Starts as true, so messages logged before config calls setDebugMode are still written.
     */
    private var debugMode = true
    fun setDebugMode(debugMode: Boolean) {
        Logger.debugMode = debugMode
    }

    fun d(msg: String) {
        if (debugMode) {
            Log.d(TAG, msg)
        }
    }

    fun e(msg: String) {
        if (debugMode) {
            Log.e(TAG, msg)
        }
    }

    fun e(msg: String, t: Throwable?) {
        if (debugMode) {
            Log.e(TAG, msg, t)
        }
    }
}
