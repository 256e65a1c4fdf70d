package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.common.tools.HexUtils
import kotlin.ByteArray

/**
 * A reader's end-of-transaction message: the message id, then a result byte (0: opened), then what
 * the reader adds, kept as hex.
 */
class FragmentReport(data: ByteArray) {
    /**
     * A message shorter than two bytes counts as failed. For example, [id, 0] is SUCCESS.
     */
    val status: OpeningStatus =
        if (data.size > 1 && data[1].toInt() == 0) OpeningStatus.SUCCESS else OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED
    /**
     * Null when no bytes follow the result byte.
     */
    val detail: String? = if (data.size > 2) HexUtils.toHex(data.copyOfRange(2, data.size)) else null
}
