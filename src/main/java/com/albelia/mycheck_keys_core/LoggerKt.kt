@file:JvmName("LoggerKt")

package com.albelia.mycheck_keys_core

/**
 * Log tag used for every Logger message.
 */
internal const val TAG = "MyCheck"
