/*
 * Maps the error code of a MobileKeysException to a localized message from the app's string
 * resources, resolved through the given Context. Each listed code has its own string, and any
 * other code falls to the generic error string.
 */
package com.albelia.mycheck_assabloy

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException

class ErrorHandling( private val context: Context, private val exception: MobileKeysException) {
    /**
     * The message is looked up on every call, so it follows the Context's current resources rather
     * than a cached value.
     */
    fun getErrorMessage(): String {
        val errorMessage = when(exception.errorCode){
            MobileKeysApiErrorCode.INVALID_INVITATION_CODE -> context.getString(R.string.error_setup_failed_retry)
            MobileKeysApiErrorCode.DEVICE_SETUP_FAILED -> context.getString(R.string.error_device_setup_failed)
            MobileKeysApiErrorCode.SERVER_UNREACHABLE -> context.getString(R.string.error_server_communication_failed)
            MobileKeysApiErrorCode.SDK_INCOMPATIBLE -> context.getString(R.string.error_device_api_incompatible)
            MobileKeysApiErrorCode.DEVICE_NOT_ELIGIBLE -> context.getString(R.string.error_device_not_eligible)
            MobileKeysApiErrorCode.SDK_BUSY -> context.getString(R.string.error_api_is_busy)
            MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP -> context.getString(R.string.error_endpoint_not_personalize)
            MobileKeysApiErrorCode.INTERNAL_ERROR -> context.getString(R.string.error_internal_error)
            else -> context.getString(R.string.error_generic_error)
        }
        return errorMessage
    }
}
