/*
 * Reports secure-element callback events to Mixpanel. On construction it opens a counter store
 * keyed by the session config, gets a Mixpanel instance, reads the app's debuggable flag and
 * registers super properties that describe the config. The message and connect callbacks register
 * a metadata property, and connect also emits a count event when the store accepts the new value.
 * Result events pass through every transformer in list order, and each output is sent through a
 * MetricsTracker. onStatus starts an event timer and onClose flushes queued events.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MixpanelTracker(
    context: Context,
    val config: SessionConfig,
    val deviceInfo: Dispatcher,
    private val appKey: String,
    private val eventParams: EventParameters,
    private val transforms: List<ElementTransformer>
) : SecureElementCallback {

    /**
     * The store key joins name, alias, public key and endpoint with no separator, so name "a",
     * alias "b", public key "c" and endpoint "d" give "abcd", the same key as name "ab", alias "",
     * public key "c" and endpoint "d".
     */
    private val identityStore: PreferenceCounter = PreferenceCounter(
        buildKey(config),
        DeviceInfoStore.openPreferences(context)
    )

    val mixpanel: MixpanelAPI = createMixpanel(context)
    private val debuggable: Boolean = isDebuggable(context)
    private val logger: Logger = LoggerFactory.getLogger(MixpanelTracker::class.java)!!

    /**
     * This init block runs after the initializers above it, so mixpanel and debuggable are already
     * set when updateSuperProperties reads them; moving it earlier would leave mixpanel null.
     */
    init {
        updateSuperProperties()
    }

    private fun createMixpanel(context: Context): MixpanelAPI {
        return MixpanelAPI.getInstance(
            context,
            StringDecoder.decodeSingleInterned("", '%', '\u0001')
        )
    }

    private fun buildKey(config: SessionConfig): String {
        return "${config.name}" + "" + config.alias + "" + config.publicKey + "" + config.endpoint
    }

    private fun buildPropertiesMap(metadata: String?): Map<String, Any?> {
        val props = mutableMapOf<String, Any?>()
        // A null metadata leaves its key out of the map instead of storing null, while the second
        // entry is always present with an empty value.
        if (metadata != null) {
            props[StringDecoder.decodeSingleInterned("", 'j', '\u0001')] = metadata
        }
        props[StringDecoder.decodeSingleInterned("", '\u00af', '\u0002')] = ""
        return props
    }

    private fun isDebuggable(context: Context): Boolean {
        val pkgFlags = context.applicationInfo
        // Tests the FLAG_DEBUGGABLE bit (value 2) of the application flags through hasFlag.
        return hasFlag(pkgFlags.flags, 2)
    }

    /**
     * Public, so it can be called again to refresh; registering a map overwrites any keys it
     * repeats, and the isEnabled entry is always false.
     */
    fun updateSuperProperties() {
        val props = mutableMapOf<String, Any>(
            StringDecoder.decodePairInterned("", '\u009c', '\u008f', '\u0000') to appKey,
            StringDecoder.decodeSingleInterned("", '\u008f', '\u0004') to config.endpoint,
            StringDecoder.decodeSingleInterned("", '\u000c', '\u0004') to buildKey(config),
            StringDecoder.decodeSingleInterned("", 'S', '\u0002') to config.isValid,
            StringDecoder.decodePairInterned("", 'y', '(', '\u0002') to isEnabled(),
            StringDecoder.decodeSingleInterned("", '\u00d7', '\u0003') to debuggable
        )

        val buildValue = eventParams.customEventValue()
        if (buildValue != null) {
            // When a custom value exists, it is converted to a Short before it is added, so it
            // goes in the same registration as the fixed entries.
            val numeric = buildValue.toShort()
            props[StringDecoder.decodeSingleInterned("", 'v', '\u0004')] = numeric
        } else {
            mixpanel.unregisterSuperProperty(
                StringDecoder.decodePairInterned("", '\u00cf', '\u0006', '\u0001')
            )
        }

        mixpanel.registerSuperPropertiesMap(props)
    }

    /**
     * True when any bit of flag is set in value: for flags 6 (binary 110) and flag 2 the AND is 2,
     * giving true, and a flag of 0 always gives false.
     */
    fun hasFlag(value: Int, flag: Int): Boolean {
        return (value and flag) != 0
    }

    override fun onMessage(metadata: String) {
        mixpanel.registerSuperPropertiesMap(buildPropertiesMap(metadata))
    }

    @Throws(IllegalAccessException::class, NoSuchMethodException::class)
    override fun connect(counter: String, value: Int) {
        val props = buildPropertiesMap(counter)
        mixpanel.registerSuperPropertiesMap(props)
        // The count event is sent only when saveCounter reports true; otherwise only the property
        // is registered.
        if (identityStore.saveCounter(value)) {
            onResult(CountParams(value))
        }
    }

    override fun onStatus(eventKind: CommandEvent.EventKind) {
        mixpanel.timeEvent(eventKind.eventName)
    }

    override fun onClose() {
        mixpanel.flush()
    }

    override fun onResult(event: CommandEvent) {
        dispatchEvent(event, MetricsTracker(this))
    }

    /**
     * Each transformer gets the previous one's output, starting from a one-element list. With no
     * transformers the original event alone is sent, and every element of the final iterable is
     * passed to the sender, however many there are.
     */
    private fun dispatchEvent(event: CommandEvent, sender: (CommandEvent) -> Unit) {
        var iterable: Iterable<CommandEvent> = event.singletonList()
        for (transform in transforms) {
            iterable = transform.transform(iterable)
        }
        for (e in iterable) {
            sender(e)
        }
    }

    companion object {
        private var labelText = StringDecoder.decodeSingleInterned("", '\u00dd', '\u0004')
        private var notificationValue = StringDecoder.decodePairInterned("", '@', 'C', '\u0001')
        private var dispatcher = StringDecoder.decodeSingleInterned("", 'O', '\u0002')
        private var trigger = StringDecoder.decodePairInterned("", '\u0093', 'B', '\u0000')
        private var opening = StringDecoder.decodeSingleInterned("", '\u00a6', '\u0002')
        private var tagText = StringDecoder.decodeSingleInterned("", '\u00a4', '\u0000')
        private var currentValue = StringDecoder.decodeSingleInterned("", '\u00d7', '\u0003')
        private var isValid = StringDecoder.decodePairInterned("", 'M', '\u008f', '\u0000')
        private var identityStore2 = StringDecoder.decodeSingleInterned("", '\u00a8', '\u0000')
        private var success = StringDecoder.decodePairInterned("", '\u0004', '\u00a7', '\u0000')
        private var detailText = StringDecoder.decodePairInterned("", '\u00f7', 'Y', '\u0000')
        private var isDebuggable = StringDecoder.decodeSingleInterned("", 'R', '\u0005')

        private fun isEnabled(): Boolean = false
    }
}
