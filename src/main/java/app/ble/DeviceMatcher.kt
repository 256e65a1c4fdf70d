/*
 * Picks when connection priority should be applied by testing the device's build identity against
 * a set of predicates. The companion reads manufacturer, product and model once, lowercased in the
 * default locale, with a fallback for null fields. classify passes them to each matcher and
 * returns ON_OPEN if any accepts, otherwise ON_CONNECTED.
 */
package app.ble

import android.os.Build
import org.slf4j.LoggerFactory
import java.util.Locale

class DeviceMatcher @JvmOverloads constructor(
    val matchers: Set<(manufacturer: String, model: String, product: String) -> Boolean> =
        setOf(DefaultMatcher)
) {
    private val logger = LoggerFactory.getLogger(DeviceMatcher::class.java)!!

    fun classify(): ConnectionConfig.PriorityTiming {
        // any stops at the first match, and an empty set always yields ON_CONNECTED.
        return if (matchers.any {
                it.invoke(
                    manufacturer,
                    model,
                    product
                )
            })
            ConnectionConfig.PriorityTiming.ON_OPEN else ConnectionConfig.PriorityTiming.ON_CONNECTED
    }

    private object DefaultMatcher : (String, String, String) -> Boolean {

        override fun invoke(
            manufacturer: String,
            model: String,
            product: String
        ): Boolean {
            // Only manufacturer and product are compared; model is ignored.
            return (manufacturer == StringDecoder.decode("", '\u0094', '\u0005') &&
                product == StringDecoder.decode("", '|', '\u0005'))
        }
    }

    companion object {
        // Used when a Build field is null
        private val fallback = StringDecoder.decode("", '\u0099', '\u0001')
        /**
         * Values are lowercased, so matchers must compare against lowercase text.
         */
        private val manufacturer = Build.MANUFACTURER?.lowercase(Locale.getDefault()) ?: fallback
        private val product = Build.PRODUCT?.lowercase(Locale.getDefault()) ?: fallback
        private val model = Build.MODEL?.lowercase(Locale.getDefault()) ?: fallback
    }
}
