package app.ble

/** Receives each advertisement a scanner hears. */
interface ReaderCallback {
    fun onScanResult(packet: ScanPacket)
}
