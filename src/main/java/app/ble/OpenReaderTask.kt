/*
 * Defers opening a reader: when run, it hands the owner an openReader trigger action built from
 * the stored reader and opening type.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

class OpenReaderTask(
    private val owner: BleOpeningController,
    private val reader: Reader,
    private val openingType: OpeningType,
) : Runnable {

    override fun run() {
        owner.handleOpeningAction(OpeningTriggerAction.openReader(reader, openingType))
    }
}
