package app.ble

import android.os.SystemClock
import com.assaabloy.mobilekeys.api.ble.BleSessionReport

/** The session reports of a scan session, each with when its reader was seen, until flushed. */
class ReportQueue(private val source: Any?) {
    private val reports = mutableListOf<Pair<BleSessionReport, Long>>()
    var monitoringSince = 0L
        private set

    @Synchronized
    fun enqueue(report: BleSessionReport, scanTime: Long) {
        reports.add(report to scanTime)
    }

    /**
     * Only records the start time; the report list is untouched.
     */
    fun startMonitoring() {
        monitoringSince = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun reset() = reports.clear()

    /**
     * Copies and empties the list under one lock, so no report is lost or returned twice.
     */
    @Synchronized
    fun flush(): List<Pair<BleSessionReport, Long>> = reports.toList().also { reports.clear() }
}
