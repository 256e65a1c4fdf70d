/*
 * Makes sure the device has a Mobile Keys endpoint, completing the SETUP_ENDPOINT stage. If setup
 * is already complete it reports success at once; otherwise it fetches a registration through
 * GetInvitationCode, passes on the external device id, then runs SDK endpoint setup with the
 * returned token, whose result returns through the base class.
 */
package com.albelia.mycheck_assabloy.steps

import android.content.Context

import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.config.MKConfig
import com.albelia.mycheck_keys_core.network.register.RegisterDTO

internal class SetupEndpointStageExecutor(
    context: Context,
    private val mkConfig: MKConfig,
    private val mobileKeys: MobileKeys,
    private val callback: Callback,
    stageExecutorCallback: StageExecutorCallback
) : AbstractStageExecutor(context, Stage.SETUP_ENDPOINT, stageExecutorCallback),
    GetInvitationCode.Callback {

    interface Callback {
        fun onExternalDeviceIdReceived(externalDeviceId: String)
    }

    override fun execute() {
        if (mobileKeys.isEndpointSetupComplete) {
            handleMobileKeysTransactionCompleted()
        } else {
            val getInvitationCode = GetInvitationCode(
                mkConfig,
                this
            )
            getInvitationCode.execute()
        }
    }

    private fun setupEndpoint(invitationCode: String) {
        mobileKeys.endpointSetup(
            this,
            invitationCode,
            EndpointSetupConfiguration.Builder().build()
        )
    }

    override fun onSuccess(registerDTO: RegisterDTO) {
        Logger.d("registerDTO: $registerDTO")
        // The device id is handed over before setup starts, so the caller gets it even if endpoint
        // setup later fails.
        callback.onExternalDeviceIdReceived(registerDTO.externalDeviceId)
        setupEndpoint(registerDTO.token)
    }

    override fun onFailure(t: Throwable) {
        Logger.e("GetInvitationCode Failed:", t)
        // Wrapping the network failure as an SDK internal error sends it down the same reporting
        // path as SDK failures, with the SETUP_ENDPOINT ordinal as code.
        handleMobileKeysTransactionFailed(
            MobileKeysException(InternalErrorCode.INTERNAL_ERROR, t)
        )
    }
}
