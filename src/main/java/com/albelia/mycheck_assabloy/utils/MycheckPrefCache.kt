/*
 * Stores the external device id in a named shared-preferences file through a
 * MycheckSharedPreferences wrapper. init must run before either accessor, because the wrapper is
 * lateinit and reading it earlier throws.
 */
package com.albelia.mycheck_assabloy.utils

import android.content.Context

import com.albelia.mycheck_keys_core.utils.MycheckSharedPreferences

internal const val SP_FILE_NAME = "mycheck_keys"

internal const val PREF_EXTERNAL_DEVICE_ID = "EXTERNAL_DEVICE_ID"

object MycheckPrefCache {
    // Pref Objects
    private lateinit var mycheckSharedPreferences: MycheckSharedPreferences

    fun init(context: Context) {
        // Uses the application context, so the cached wrapper does not keep an Activity alive.
        mycheckSharedPreferences = MycheckSharedPreferences(context.applicationContext, SP_FILE_NAME)
    }

    fun setExternalDeviceId(externalDeviceId: String) {
        mycheckSharedPreferences.putString(PREF_EXTERNAL_DEVICE_ID, externalDeviceId)
    }

    fun getExternalDeviceId(): String {
        return mycheckSharedPreferences.getString(
            PREF_EXTERNAL_DEVICE_ID, ""
        )!!
    }
}
