/*
 * Asks the backend to register via MyCheckKeysCore.register and reduces the Retrofit outcome to
 * one success or failure on its own Callback, carrying the RegisterDTO on success.
 */
package com.albelia.mycheck_assabloy.steps

import com.albelia.mycheck_keys_core.MyCheckKeysCore
import com.albelia.mycheck_keys_core.config.MKConfig
import com.albelia.mycheck_keys_core.network.register.RegisterDTO

import retrofit2.Call
import retrofit2.Response

internal class GetInvitationCode(
    private val mkConfig: MKConfig,
    private val callback: Callback,
) : StageExecutor,
    retrofit2.Callback<RegisterDTO> {

    interface Callback {
        fun onSuccess(registerDTO: RegisterDTO)
        fun onFailure(t: Throwable)
    }

    override fun execute() {
        MyCheckKeysCore.register(mkConfig, this)
    }

    override fun onResponse(
        call: Call<RegisterDTO>,
        response: Response<RegisterDTO>
    ) {
        // Non-2xx responses count as failures; network or conversion errors reach onFailure below
        // instead.
        if (response.isSuccessful.not()) {
            callback.onFailure(Throwable("GetInvitationCode Failed"))
            return
        }

        val registerDTO = response.body()
        // A successful response can still have no body.
        if (registerDTO == null) {
            callback.onFailure(Throwable("registerDTO is null"))
            return
        }

        callback.onSuccess(registerDTO)
    }

    override fun onFailure(call: Call<RegisterDTO>, t: Throwable) {
        callback.onFailure(t)
    }
}
