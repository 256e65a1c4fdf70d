/*
 * Exposes a single AssabloyKeys instance, created once with this object and returned by every get
 * call.
 */
package com.albelia.mycheck_assabloy

import com.albelia.mycheck_keys_core.common.KeysProvider
import com.albelia.mycheck_keys_core.common.MyCheckKeys

object MyCheckAssabloyProvider : KeysProvider {

    private val assabloyKeys = AssabloyKeys()

    override fun get(): MyCheckKeys {
        return assabloyKeys
    }

}
