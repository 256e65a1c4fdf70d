package app.ble

import android.bluetooth.le.ScanResult
import kotlin.ByteArray

/** Hands one platform ScanResult to its scanner on the scanner's worker thread. */
class ScanResultRunnable(private val scanner: BaseBleScanner, private val result: ScanResult) : Runnable {
    override fun run() {
        // A missing scan record becomes empty bytes; nanoseconds become milliseconds, e.g.
        // 5,000,000,000 ns is 5000 ms.
        val packet = ScanPacket.obtain(result.device.address, result.rssi,
            result.scanRecord?.bytes ?: ByteArray(0), result.timestampNanos / 1_000_000)
        scanner.handleSession(packet)
        // Recycled right after handling, so the scanner must not keep the packet.
        packet.recycle()
    }
}
