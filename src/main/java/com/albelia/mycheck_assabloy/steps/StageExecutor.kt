/*
 * Starts a stage whose result is reported through callbacks rather than returned.
 */
package com.albelia.mycheck_assabloy.steps

internal interface StageExecutor {
    fun execute()
}
