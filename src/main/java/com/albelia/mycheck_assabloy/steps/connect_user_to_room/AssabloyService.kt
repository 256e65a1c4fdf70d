/*
 * Declares the Retrofit endpoint that posts a device id body with an authorization header and
 * returns the raw JSON reply as a Call.
 */
package com.albelia.mycheck_assabloy.steps.connect_user_to_room

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AssabloyService {
    @POST("/virtual-room-keys/api/v1/key")
    fun connectUserToRoom(
        @Header("authorization") accessToken: String,
        @Body connectUserToRoomBody: ConnectUserToRoomBody
    ): Call<JSONObject>
}
