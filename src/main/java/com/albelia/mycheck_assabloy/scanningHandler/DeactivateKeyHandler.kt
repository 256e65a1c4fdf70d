/*
 * Turns off every key listed for the given MobileKeys, then stops BLE reader scanning. Keys are
 * deactivated before scanning stops, and null entries in the list are skipped.
 */
package com.albelia.mycheck_assabloy.scanningHandler

import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.albelia.mycheck_assabloy.AvailableRoomsProvider

class DeactivateKeyHandler(private val mobileKeys: MobileKeys) {

    fun start() {
        deactivateAllKeys()
        MobileKeysApi.getInstance().readerConnectionController.stopScanning()
    }

    private fun deactivateAllKeys() {
        val mobileKeysList: List<MobileKey?> =
            AvailableRoomsProvider(mobileKeys).getAllMobileKeysList()
        for (key in mobileKeysList) {
            if (key != null) mobileKeys.deactivateKey(key)
        }
    }

}
