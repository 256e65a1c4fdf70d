/*
 * Builds the Retrofit client for the lock-key backend and sends the request that links a device to
 * a room. config picks a base URL by environment, passes it through UrlConfiguration.onServer and
 * stores the created service in a lateinit field. connectUserToRoom reads that field, so config
 * must run first or the call throws UninitializedPropertyAccessException.
 */
package com.albelia.mycheck_assabloy

import com.albelia.mycheck_assabloy.steps.connect_user_to_room.AssabloyService
import com.albelia.mycheck_core.configuration.UrlConfiguration
import com.albelia.mycheck_assabloy.steps.connect_user_to_room.ConnectUserToRoomBody
import com.albelia.mycheck_keys_core.common.Environment
import com.albelia.mycheck_keys_core.config.MKConfig
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

private const val BASE_URL_PRODUCTION = "https://api.example"
private const val BASE_URL_SANDBOX = "https://sandbox.api.example"
private const val BASE_URL_TEST = "https://test.api.example"

object AssabloyApiClient {

    private lateinit var assabloyService : AssabloyService

    fun config(environment: Environment) {
        // The when has no else branch, so a new Environment value will not compile until it gets a
        // URL here.
        val baseUrl = when(environment) {
            Environment.SANDBOX -> BASE_URL_SANDBOX
            Environment.PRODUCTION -> BASE_URL_PRODUCTION
            Environment.TEST -> BASE_URL_TEST
        }

        // Gson can't fill the platform JSONObject, so a JSONObject reply is read from its text.
        val retrofit = Retrofit.Builder()
            .baseUrl(UrlConfiguration.onServer(baseUrl))
            .addConverterFactory(object : Converter.Factory() {
                // Retrofit asks converter factories in the order added, so this one must come
                // before Gson; returning null for any other type hands it on to Gson.
                override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit) =
                    if (type == JSONObject::class.java) Converter<ResponseBody, JSONObject> { JSONObject(it.string()) } else null
            })
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        assabloyService = retrofit.create(AssabloyService::class.java)
    }

    fun connectUserToRoom(mkConfig: MKConfig, externalDeviceId: String, callback: Callback<JSONObject>) {
        val body = ConnectUserToRoomBody(externalDeviceId)

        // The call is enqueued, not executed, so the result reaches the callback asynchronously on
        // Retrofit's callback executor.
        assabloyService.connectUserToRoom(mkConfig.accessToken, body)
            .enqueue(callback)
    }

}
