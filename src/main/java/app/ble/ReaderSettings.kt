package app.ble

import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams

/** The settings under which readers are scanned and their triggers decided. */
typealias ReaderSettings = ReaderScanningParams
