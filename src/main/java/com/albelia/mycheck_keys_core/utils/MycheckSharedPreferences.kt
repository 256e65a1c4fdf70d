/*
 * Wraps one application-private SharedPreferences file so callers can store and read strings by
 * key.
 */
package com.albelia.mycheck_keys_core.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Strings kept in one private preferences file of the application.
 */
class MycheckSharedPreferences(context: Context, fileName: String) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        // apply updates memory at once and writes the file in the background, without reporting a
        // failure.
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }
}
