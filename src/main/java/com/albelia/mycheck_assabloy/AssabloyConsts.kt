/*
 * Holds fixed constants: an app id, its description and lock service code 9.
 */
package com.albelia.mycheck_assabloy

object AssabloyConsts {
    const val AAMK_APP_ID = "YOUR_AAMK_APP_ID"
    const val AAMK_APP_ID_DESCRIPTION = "Example SDK"
    const val AAMK_LOCK_SERVICE_CODE = 9
}
