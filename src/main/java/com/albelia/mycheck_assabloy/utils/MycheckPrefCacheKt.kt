@file:JvmName("MycheckPrefCacheKt")

package com.albelia.mycheck_assabloy.utils

/**
 * Preference file name, shared by the cache that stores the device id.
 */
internal const val SP_FILE_NAME = "mycheck_keys"

internal const val PREF_EXTERNAL_DEVICE_ID = "EXTERNAL_DEVICE_ID"
