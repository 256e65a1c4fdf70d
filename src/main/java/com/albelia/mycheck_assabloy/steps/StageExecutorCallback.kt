/*
 * Stage outcome: onNext names the finished stage, onFailure carries a code and message.
 */
package com.albelia.mycheck_assabloy.steps

internal interface StageExecutorCallback {
    fun onNext(finishStage: Stage)
    fun onFailure(errorCode: Int, errorMessage: String)
}
