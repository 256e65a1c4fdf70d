/*
 * Rejects an MKConfig with an empty string field by throwing a RuntimeException that names the
 * first empty field in check order.
 */
package com.albelia.mycheck_keys_core.config

class MKConfigValidator(
    private val mkConfig: MKConfig
) {
    /**
     * Whitespace-only values pass because only isEmpty is tested; environment and debugMode are
     * not checked.
     */
    fun validate() {
        if (mkConfig.publishableKey.isEmpty()) {
            throw RuntimeException("publishableKey is empty")
        }
        if (mkConfig.refreshToken.isEmpty()) {
            throw RuntimeException("refreshToken is empty")
        }
        if (mkConfig.accessToken.isEmpty()) {
            throw RuntimeException("accessToken is empty")
        }
        if (mkConfig.deviceId.isEmpty()) {
            throw RuntimeException("deviceId is empty")
        }
    }
}
