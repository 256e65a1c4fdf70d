/*
 * Makes sure an MKConfig holds an unexpired access token before handing it to a LoginCallback,
 * logging in with the publishable and refresh keys when the current one has expired.
 */
@file:JvmName("MKConfigUtils")

package com.albelia.mycheck_keys_core.config

import com.albelia.mycheckutils.LoginCallback
import com.albelia.mycheckutils.MyCheckUtils

fun MKConfig.validateLogin(loginCallback: LoginCallback) {
    if (isUserLogin(accessToken)) {
        loginCallback.onSuccess(accessToken)
        return
    }
    login(loginCallback)
}

private fun isUserLogin(accessToken: String): Boolean {
    return !MyCheckUtils.getInstance().isAccessTokenExpired(accessToken)
}

private fun MKConfig.login(loginCallback: LoginCallback) {
    MyCheckUtils.getInstance().login(publishableKey, refreshToken, object : LoginCallback {
        override fun onSuccess(accessToken: String) {
            // Writing the new token back into the config lets later validateLogin calls skip the
            // login.
            this@login.accessToken = accessToken
            loginCallback.onSuccess(accessToken)
        }

        override fun onFailure(errorCode: Int, message: String?, info: String?) {
            loginCallback.onFailure(errorCode, message, info)
        }
    })
}
