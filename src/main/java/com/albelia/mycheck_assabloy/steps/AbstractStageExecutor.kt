/*
 * Base for executors that run one Mobile Keys SDK transaction, passing themselves as the SDK
 * callback; each outcome is logged and relayed to the optional stage callback, tagged with this
 * executor's stage.
 */
package com.albelia.mycheck_assabloy.steps

import android.content.Context

import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.albelia.mycheck_assabloy.ErrorHandling
import com.albelia.mycheck_keys_core.Logger

internal abstract class AbstractStageExecutor(
    private val context: Context,
    private val stage: Stage,
    private val stageExecutorCallback: StageExecutorCallback?
) : StageExecutor,
    MobileKeysCallback {

    override fun handleMobileKeysTransactionCompleted() {
        Logger.d("handleMobileKeysTransactionCompleted: $stage")
        stageExecutorCallback?.onNext(stage)
    }

    override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException) {
        val errorMessage = ErrorHandling(context, mobileKeysException).getErrorMessage()
        Logger.d("handleMobileKeysTransactionFailed: $stage, $errorMessage")
        // The stage ordinal serves as the error code, so reordering the Stage entries changes the
        // codes callers see.
        stageExecutorCallback?.onFailure(stage.ordinal, errorMessage)
    }
}
