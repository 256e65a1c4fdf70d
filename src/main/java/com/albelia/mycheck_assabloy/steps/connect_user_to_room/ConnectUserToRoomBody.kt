/*
 * Request body for the key call; Gson writes the single field as externalDeviceId.
 */
package com.albelia.mycheck_assabloy.steps.connect_user_to_room

import com.google.gson.annotations.SerializedName

data class ConnectUserToRoomBody(
    @SerializedName("externalDeviceId")
    val externalDeviceId: String
)
