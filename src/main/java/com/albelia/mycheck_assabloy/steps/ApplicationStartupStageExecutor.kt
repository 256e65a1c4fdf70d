/*
 * Runs the SDK application startup as the STARTUP_APPLICATION stage; completion or failure comes
 * back through the base class, which calls the stage callback's onNext or onFailure.
 */
package com.albelia.mycheck_assabloy.steps

import android.content.Context

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback

internal class ApplicationStartupStageExecutor(
    context: Context,
    private val mobileKeys: MobileKeys,
    stageExecutorCallback: StageExecutorCallback
) : AbstractStageExecutor(context, Stage.STARTUP_APPLICATION, stageExecutorCallback),
    MobileKeysCallback {

    override fun execute() {
        mobileKeys.applicationStartup(this)
    }
}
