/*
 * Runs one step of a staged flow. execute hands this object to the API client as the Retrofit
 * callback, and the reply becomes either a success carrying the JSON body or a failure Throwable
 * on the stage's own Callback.
 */
package com.albelia.mycheck_assabloy.steps.connect_user_to_room

import com.albelia.mycheck_assabloy.AssabloyApiClient
import com.albelia.mycheck_assabloy.steps.StageExecutor
import com.albelia.mycheck_keys_core.config.MKConfig

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class ConnectUserToRoomStage(
    private val mkConfig: MKConfig,
    private val externalDeviceId: String,
    private val callback: Callback
) : StageExecutor, retrofit2.Callback<JSONObject> {
    override fun execute() {
        AssabloyApiClient.connectUserToRoom(mkConfig, externalDeviceId, this)
    }

    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        callback.onFailure(t)
    }

    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
        // Only 2xx responses count as success. Other HTTP codes become a failure with a fixed
        // message, while network errors arrive through onFailure with the original Throwable.
        if (response.isSuccessful) {
            callback.onSuccess(response.body()!!)
        } else {
            callback.onFailure(Throwable("ConnectUserToRoomStage Failed"))
        }
    }

    interface Callback {
        fun onSuccess(jsonObject: JSONObject)
        fun onFailure(t: Throwable)
    }
}
