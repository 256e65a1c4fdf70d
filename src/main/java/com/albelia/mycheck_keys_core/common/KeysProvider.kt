/*
 * Supplies a MyCheckKeys implementation, so callers need not know the concrete class.
 */
package com.albelia.mycheck_keys_core.common

interface KeysProvider {
    fun get(): MyCheckKeys
}
