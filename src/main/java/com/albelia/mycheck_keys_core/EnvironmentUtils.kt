/*
 * Maps each of the SDK's Environment values one to one onto the utils library's environment enum.
 * Because the when is exhaustive, a new Environment constant will not compile until it is mapped
 * here.
 */
package com.albelia.mycheck_keys_core

import com.albelia.mycheck_keys_core.common.Environment
import com.albelia.mycheckutils.MyCheckUtilsApi

object EnvironmentUtils {

    fun getMyCheckUtilsEnvironment(environment: Environment): MyCheckUtilsApi.ENVIRONMENT {
        return when (environment) {
            Environment.TEST -> MyCheckUtilsApi.ENVIRONMENT.TEST
            Environment.SANDBOX -> MyCheckUtilsApi.ENVIRONMENT.SANDBOX
            Environment.PRODUCTION -> MyCheckUtilsApi.ENVIRONMENT.PRODUCTION
        }
    }
}
