@file:JvmName("AbstractMyCheckKeysKt")

package com.albelia.mycheck_keys_core.common

/**
 * Default room activation time in seconds when none is given.
 */
internal const val MAX_ACTIVE_ROOM_SEC: Long = 30
