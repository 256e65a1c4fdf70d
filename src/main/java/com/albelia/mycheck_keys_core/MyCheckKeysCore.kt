/*
 * Forwards registration to ApiClient and passes the Retrofit callback through unchanged, so the
 * caller receives the RegisterDTO reply directly.
 */
package com.albelia.mycheck_keys_core

import com.albelia.mycheck_keys_core.config.MKConfig
import com.albelia.mycheck_keys_core.network.ApiClient
import com.albelia.mycheck_keys_core.network.register.RegisterDTO

import retrofit2.Callback

object MyCheckKeysCore {
    fun register(mkConfig: MKConfig, callback: Callback<RegisterDTO>) {
        ApiClient.register(mkConfig, callback)
    }
}
