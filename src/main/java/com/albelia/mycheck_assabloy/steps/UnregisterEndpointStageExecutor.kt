/*
 * Removes the device's Mobile Keys endpoint through the SDK and reports only failure to the client
 * callback, with the fixed code 68; success is just logged.
 */
package com.albelia.mycheck_assabloy.steps

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.common.MyCheckKeysCallback

class UnregisterEndpointStageExecutor(
    private val mobileKeys: MobileKeys,
    private val myCheckKeysCallback: MyCheckKeysCallback
): StageExecutor, MobileKeysCallback {

    override fun execute() {
        mobileKeys.unregisterEndpoint(this)
    }

    override fun handleMobileKeysTransactionCompleted() {
        Logger.d("unregister endpoint success")
    }

    /**
     * The exception's details are dropped; only a fixed message reaches the caller.
     */
    override fun handleMobileKeysTransactionFailed(e: MobileKeysException) {
        Logger.d("unregister endpoint failed")
        myCheckKeysCallback.onFailure(68, "unregister failed")
    }
}
