/*
 * Deployment targets chosen in MKConfig and mapped by EnvironmentUtils for the utils library.
 */
package com.albelia.mycheck_keys_core.common

enum class Environment {
    TEST, SANDBOX, PRODUCTION
}
