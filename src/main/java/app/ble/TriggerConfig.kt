/*
 * Holds the reader settings, opening trigger action and reader together as one value.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

data class TriggerConfig(
    val settings: ReaderSettings,
    val trigger: OpeningTriggerAction,
    val reader: Reader
)
