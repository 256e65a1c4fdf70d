package com.albelia.mycheck_keys_core.config

import com.albelia.mycheck_keys_core.common.Environment

/**
 * Configuration class for Mycheck Keys
 *
 * @param[environment] Environment to use for the SDK
 * @param[publishableKey] This key is used to identify the mycheck client.
 * @param[refreshToken] User refresh token
 * @param[accessToken] User access token, this property is replaced when a new access token is obtained on login.
 * @param[deviceId] Unique identifier of the device.
 * @param[debugMode] Enables the debug mode.
 */
data class MKConfig(
    val environment: Environment,
    val publishableKey: String,
    val refreshToken: String,
    var accessToken: String,
    val deviceId: String,
    val debugMode: Boolean
)
