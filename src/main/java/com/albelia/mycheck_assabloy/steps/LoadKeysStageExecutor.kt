/*
 * Delivers the rooms known to the Mobile Keys SDK to the client callback, then advances the
 * LOAD_KEYS stage. With no rooms yet it first runs ConnectUserToRoomStage, whose success starts an
 * endpoint update, after which rooms are read again. Failures go to the MyCheckKeysCallback, never
 * to the stage callback, so the stage sequence does not hear about them.
 */
package com.albelia.mycheck_assabloy.steps

import android.content.Context

import com.assaabloy.mobilekeys.api.MobileKeys
import com.albelia.mycheck_assabloy.AvailableRoomsProvider
import com.albelia.mycheck_assabloy.steps.connect_user_to_room.ConnectUserToRoomStage
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.common.MyCheckKeysCallback
import com.albelia.mycheck_keys_core.common.Room
import com.albelia.mycheck_keys_core.config.MKConfig

import org.json.JSONObject

internal class LoadKeysStageExecutor(
    private val context: Context,
    private val mobileKeys: MobileKeys,
    private val mkConfig: MKConfig,
    private val externalDeviceId: String,
    private val callback: MyCheckKeysCallback,
    private val stageExecutorCallback: StageExecutorCallback
) : StageExecutor,
    ConnectUserToRoomStage.Callback {

    override fun execute() {
        val roomsList = AvailableRoomsProvider(mobileKeys).getAll()

        if (roomsList.isEmpty()) {
            // No keys yet: connect the user to the room, then update the endpoint to fetch them
            Logger.d("roomsList is empty")
            val connectUserToRoomStage = ConnectUserToRoomStage(
                mkConfig,
                externalDeviceId,
                this
            )
            connectUserToRoomStage.execute()
        } else {
            onFinish(roomsList)
        }
    }

    /**
     * Single exit for both paths; the list may still be empty if the update brought no keys, and
     * it is delivered and the stage advanced anyway.
     */
    private fun onFinish(roomsList: List<Room>) {
        Logger.d("roomsList size is ${roomsList.size}")
        callback.onAvailableRoomsReceived(roomsList)
        stageExecutorCallback.onNext(Stage.LOAD_KEYS)
    }

    override fun onSuccess(jsonObject: JSONObject) {
        Logger.d("start updateEndpoint")
        // The update reports to this local callback rather than to stageExecutorCallback, so its
        // UPDATE_ENDPOINT completion never reaches the outer sequence; only onFinish reports
        // LOAD_KEYS.
        val updateEndpoint = UpdateEndpointStageExecutor(
            context,
            mobileKeys,
            object : StageExecutorCallback {
                override fun onNext(finishStage: Stage) {
                    val roomsList = AvailableRoomsProvider(mobileKeys).getAll()
                    onFinish(roomsList)
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    Logger.e("Failed to updateEndpoint")
                    callback.onFailure(errorCode, errorMessage)
                }
            }
        )
        updateEndpoint.execute()
    }

    override fun onFailure(t: Throwable) {
        Logger.e("ConnectUserToRoom Failed:", t)
        // A fixed code 973 is reported; the Throwable itself is only logged.
        callback.onFailure(973, "Failed ConnectUserToRoom")
    }
}
