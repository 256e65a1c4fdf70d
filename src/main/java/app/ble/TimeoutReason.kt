package app.ble

import com.assaabloy.mobilekeys.api.ble.BleSessionReport

/** Which wait of a reader session ran out: the report's timeout type. */
typealias TimeoutReason = BleSessionReport.TIMEOUT_TYPE
