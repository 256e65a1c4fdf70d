/*
 * Runs a door-key SDK's lifecycle as one process-wide object. initSdk stores the context, config
 * and caller callback, registers receivers and starts a chain of stage executors through onNext:
 * startup, endpoint setup, endpoint update, then key loading. Each executor is given this object
 * as its callback, and results pass through it to the caller's callback. activateRoom starts a
 * scan for a room and, on success, schedules a timed deactivation of all keys. initSdk must run
 * before the other public methods (except onDestroy), because they read lateinit fields that would
 * throw while unset.
 */
package com.albelia.mycheck_assabloy

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.albelia.mycheck_assabloy.initilizers.AssabloyConfiguration
import com.albelia.mycheck_assabloy.initilizers.Receivers
import com.albelia.mycheck_assabloy.scanningHandler.DeactivateKeyHandler
import com.albelia.mycheck_assabloy.scanningHandler.StartScanningKeysHandler
import com.albelia.mycheck_assabloy.steps.ApplicationStartupStageExecutor
import com.albelia.mycheck_assabloy.steps.LoadKeysStageExecutor
import com.albelia.mycheck_assabloy.steps.SetupEndpointStageExecutor
import com.albelia.mycheck_assabloy.steps.Stage
import com.albelia.mycheck_assabloy.steps.StageExecutorCallback
import com.albelia.mycheck_assabloy.steps.UnregisterEndpointStageExecutor
import com.albelia.mycheck_assabloy.steps.UpdateEndpointStageExecutor
import com.albelia.mycheck_assabloy.utils.MycheckPrefCache
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.common.MyCheckKeysCallback
import com.albelia.mycheck_keys_core.common.Room
import com.albelia.mycheck_keys_core.config.MKConfig
import java.util.concurrent.TimeUnit

internal object KeysManager : StageExecutorCallback, MyCheckKeysCallback, SetupEndpointStageExecutor.Callback {

    private lateinit var context: Context
    private lateinit var receivers: Receivers
    private lateinit var assabloyConfiguration: AssabloyConfiguration
    private lateinit var callback: MyCheckKeysCallback
    private lateinit var mkConfig: MKConfig

    /**
     * Null until the first onAvailableRoomsReceived; onLoadKeysComplete treats null the same as an
     * empty list.
     */
    private var availableRooms: List<Room>? = null

    /**
     * The no-argument Handler binds to the looper of whichever thread first touches this object,
     * so the delayed deactivation runs on that thread.
     */
    private val handler: Handler = Handler()

    fun initSdk(
        context: Context,
        mkConfig: MKConfig,
        callback: MyCheckKeysCallback
    ) {
        this.callback = callback
        this.context = context.applicationContext
        this.mkConfig = mkConfig
        this.assabloyConfiguration = AssabloyConfiguration(this.context)
        // Receivers are made only once and registered on every call, again after onDestroy; the
        // event bus keeps a receiver once, so calling initSdk again does not register them twice.
        if (!::receivers.isInitialized) {
            receivers = Receivers(this.context, this)
        }
        receivers.registerReceivers()
        // Starts the stage chain; each initSdk call runs it again from the beginning.
        onNext(Stage.ZERO_STATE)
    }

    fun deactivateAllKeys() {
        val mobileKeys = assabloyConfiguration.getMobileKeys()
        DeactivateKeyHandler(mobileKeys).start()
        // The caller is notified right after the handler is started, without waiting for it.
        onDeactivateAllKeys()
    }

    /**
     * A single shared Runnable, so removeCallbacks can find and cancel the one that was posted
     * earlier.
     */
    private val deactivateAllRunnable = Runnable {
        deactivateAllKeys()
    }

    private fun startDeactivateHandler(maxActivationTimeSec: Long) {
        // For example, 300 seconds becomes 300000 ms before all keys are deactivated.
        handler.postDelayed(deactivateAllRunnable, TimeUnit.SECONDS.toMillis(maxActivationTimeSec))
    }

    private fun removeDeactivateHandler() {
        handler.removeCallbacks(deactivateAllRunnable)
    }

    fun onDestroy() {
        // Nothing is registered before the first initSdk.
        if (::receivers.isInitialized) receivers.unregisterReceivers()
    }

    override fun onNext(finishStage: Stage) {
        // Each branch starts the executor for the following stage. Any stage not listed here,
        // including anything sent by unregister's executor, is only logged.
        when (finishStage) {
            Stage.ZERO_STATE -> {
                // Mobile keys are fetched again for each stage rather than cached.
                val mobileKeys = assabloyConfiguration.getMobileKeys()
                ApplicationStartupStageExecutor(context, mobileKeys, this).execute()
            }

            Stage.STARTUP_APPLICATION -> {
                val mobileKeys = assabloyConfiguration.getMobileKeys()
                SetupEndpointStageExecutor(context, mkConfig, mobileKeys, this, this).execute()
            }

            Stage.SETUP_ENDPOINT -> {
                // The caller is told the SDK is ready once endpoint setup finishes, before the
                // update and key load have run.
                onInit()
                val mobileKeys = assabloyConfiguration.getMobileKeys()
                UpdateEndpointStageExecutor(context, mobileKeys, this).execute()
            }

            Stage.UPDATE_ENDPOINT -> {
                val mobileKeys = assabloyConfiguration.getMobileKeys()
                // The external device id is read at this point, so it reflects the value last
                // stored by onExternalDeviceIdReceived.
                LoadKeysStageExecutor(
                    context, mobileKeys, mkConfig, getExternalDeviceId(), this, this
                ).execute()
            }

            Stage.LOAD_KEYS -> {
                onLoadKeysComplete()
            }

            else -> {
                Logger.d("stage: $finishStage")
            }
        }
    }

    private fun getExternalDeviceId(): String {
        return MycheckPrefCache.getExternalDeviceId()
    }

    private fun onLoadKeysComplete() {
        // If no rooms have been received, all keys are deactivated. Unlike deactivateAllKeys, the
        // caller is not notified here.
        if (availableRooms.isNullOrEmpty()) {
            val mobileKeys = assabloyConfiguration.getMobileKeys()
            DeactivateKeyHandler(mobileKeys).start()
        }
    }

    override fun onAvailableRoomsReceived(availableRooms: List<Room>) {
        // The name is qualified because the parameter shadows the field.
        KeysManager.availableRooms = availableRooms
        callback.onAvailableRoomsReceived(availableRooms)
    }

    override fun onDeactivateAllKeys() {
        callback.onDeactivateAllKeys()
    }

    override fun onDoorUnlocked() {
        callback.onDoorUnlocked()
    }

    override fun onDoorUnlockedFailed(errorMessage: String) {
        callback.onDoorUnlockedFailed(errorMessage)
    }

    override fun onFailure(errorCode: Int, errorMessage: String) {
        callback.onFailure(errorCode, errorMessage)
    }

    override fun onInit() {
        callback.onInit()
    }

    override fun onRoomActivated() {
        callback.onRoomActivated()
    }

    /**
     * Holds the latest scan so permission results can reach it. It is replaced on each
     * activateRoom call and stays null before the first one.
     */
    private var startScanningKeysHandler: StartScanningKeysHandler? = null

    fun activateRoom(
        activity: Activity,
        room: Room,
        maxActivationTimeInSec: Long
    ) {
        val mobileKeys = assabloyConfiguration.getMobileKeys()
        val callback = object : StartScanningKeysHandler.Callback {
            override fun onSuccess() {
                // Cancelling first means each success restarts the countdown rather than adding a
                // second timer.
                removeDeactivateHandler()
                startDeactivateHandler(maxActivationTimeSec = maxActivationTimeInSec)
                // The name is qualified because the local val callback shadows the field.
                KeysManager.callback.onRoomActivated()
            }

            override fun onFailed(errorMessage: String) {
                onFailure(76, errorMessage)
            }
        }
        startScanningKeysHandler = StartScanningKeysHandler(activity, mobileKeys, room, callback)
        startScanningKeysHandler!!.start()
    }

    fun getAvailableRooms(): List<Room> {
        val mobileKeys = assabloyConfiguration.getMobileKeys()
        LoadKeysStageExecutor(context, mobileKeys, mkConfig, getExternalDeviceId(), this, this).execute()

        // The loaded rooms arrive later through onAvailableRoomsReceived
        return emptyList()
    }

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Ignored if activateRoom has never been called.
        startScanningKeysHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onExternalDeviceIdReceived(externalDeviceId: String) {
        MycheckPrefCache.setExternalDeviceId(externalDeviceId)
    }

    fun unregister() {
        val mobileKeys = assabloyConfiguration.getMobileKeys()
        UnregisterEndpointStageExecutor(mobileKeys, this).execute()
    }
}
