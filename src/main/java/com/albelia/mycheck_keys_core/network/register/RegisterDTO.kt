package com.albelia.mycheck_keys_core.network.register

/**
 * The keys backend's answer to a device registration: the device's external id and the invitation
 * code that sets up its endpoint.
 */
data class RegisterDTO(
    val externalDeviceId: String,
    val token: String
)
