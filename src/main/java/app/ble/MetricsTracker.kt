/*
 * Sends each CommandEvent to Mixpanel under its kind's name. A copy of its params is extended with
 * the timeout and a device summary.
 */
package app.ble

import java.util.concurrent.TimeUnit

class MetricsTracker(private val tracker: MixpanelTracker)
    : ((CommandEvent) -> Unit) {

    override fun invoke(item: CommandEvent) {
        item.trackItem()
    }

    private fun CommandEvent.trackItem() {
        // toMutableMap makes a new map, so the event's own params stay unchanged.
        val params = params.toMutableMap()
        params[StringDecoder.decodeKeyed("", '\u00a5', '\u00a3', '\u0000')] =
            TimeUnit.MILLISECONDS.toHours(tracker.config.timeoutMs)
        params[StringDecoder.decode("", '\u0018', '\u0000')] = tracker.deviceInfo.summary()
        tracker.mixpanel.trackMap(type.eventName, params)
    }
}
