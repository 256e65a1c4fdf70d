/*
 * On each result, passes SystemClock.elapsedRealtime() to the callback unless the map is empty;
 * the result value itself is ignored.
 */
package app.ble

import android.os.SystemClock

class ElapsedTimeNotifier<T>(
    val map: Map<String, T>,
    val callback: (Long) -> Unit
) : ResultCallback<Void> {
    override fun onResult(value: Void?) {
        if (map.isNotEmpty()) {
            callback(SystemClock.elapsedRealtime())
        }
    }
}
