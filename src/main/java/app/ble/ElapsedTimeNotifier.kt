package app.ble

import android.os.SystemClock

class ElapsedTimeNotifier<T>(
    val map: Map<String, T>,
    val callback: (Long) -> Unit
) : Callback2<Void> {
    override fun onResult(value: Void?) {
        if (map.isNotEmpty()) {
            callback(SystemClock.elapsedRealtime())
        }
    }
}
