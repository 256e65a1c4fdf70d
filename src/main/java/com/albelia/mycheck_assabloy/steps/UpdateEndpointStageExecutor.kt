/*
 * Runs the SDK endpoint update as the UPDATE_ENDPOINT stage; the stage callback may be null, in
 * which case the base class only logs the outcome.
 */
package com.albelia.mycheck_assabloy.steps

import android.content.Context

import com.assaabloy.mobilekeys.api.MobileKeys

internal class UpdateEndpointStageExecutor(
    context: Context,
    private val mobileKeys: MobileKeys,
    stageExecutorCallback: StageExecutorCallback?
) : AbstractStageExecutor(context, Stage.UPDATE_ENDPOINT, stageExecutorCallback) {

    override fun execute() {
        mobileKeys.endpointUpdate(this)
    }
}
