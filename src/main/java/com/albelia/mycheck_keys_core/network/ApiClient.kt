/*
 * Builds a Retrofit client for the keys backend of the chosen environment and sends device
 * registrations through it. config must run before register, because it sets the lateinit service
 * that register reads.
 */
package com.albelia.mycheck_keys_core.network

import com.albelia.mycheck_core.configuration.UrlConfiguration
import com.albelia.mycheck_keys_core.common.Environment
import com.albelia.mycheck_keys_core.config.MKConfig
import com.albelia.mycheck_keys_core.network.register.RegisterDTO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * These are the base addresses per environment; config picks one and passes it through
 * UrlConfiguration.onServer.
 */
private const val BASE_URL_PRODUCTION = "https://api.example"
private const val BASE_URL_SANDBOX = "https://sandbox.api.example"
private const val BASE_URL_TEST = "https://test.api.example"

/**
 * The keys backend: registers the user's device for keys, which gives the device's external id and
 * the invitation code of its endpoint setup.
 */
object ApiClient {

    private interface KeysService {
        @POST("/virtual-room-keys/api/v1/register")
        fun register(
            @Header("authorization") accessToken: String,
            @Body body: Map<String, String>
        ): Call<RegisterDTO>
    }

    /**
     * Reading it before config throws UninitializedPropertyAccessException, and a later config
     * call replaces it.
     */
    private lateinit var keysService: KeysService

    fun config(environment: Environment) {
        val baseUrl = when (environment) {
            Environment.SANDBOX -> BASE_URL_SANDBOX
            Environment.PRODUCTION -> BASE_URL_PRODUCTION
            Environment.TEST -> BASE_URL_TEST
        }
        keysService = Retrofit.Builder()
            .baseUrl(UrlConfiguration.onServer(baseUrl))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(KeysService::class.java)
    }

    fun register(mkConfig: MKConfig, callback: Callback<RegisterDTO>) {
        // The access token goes as the authorization header exactly as stored, and the body is the
        // JSON {"deviceId": ...}. enqueue sends the call asynchronously and reports to the
        // callback.
        keysService.register(mkConfig.accessToken, mapOf("deviceId" to mkConfig.deviceId))
            .enqueue(callback)
    }
}
