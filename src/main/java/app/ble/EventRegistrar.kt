package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver

/**
 * Helper class to subscribe to events
 *
 * @param <THandler> Client class that receives the events
 */
open class EventRegistrar<THandler>(context: Context,
                                    private val eventType: Class<*>,
                                    private val callback: EventCallback<THandler>) : EventReceiver {

    interface EventCallback<THandler> {
        /**
         * Called from [onEvent] to deliver event to client
         *
         * @param handler Client class
         * @param event to deliver
         */
        fun eventReceived(handler: THandler, event: Any)
    }

    private var handler: THandler? = null
    private val eventBus: EventBus =
            EventBus.getInstance(context.applicationContext)

    override fun onEvent(event: Any) {
        handler?.let {
            callback.eventReceived(it, event)
        }
    }

    /**
     * @param handler Client class that receives the events
     */
    open fun registerReceiver(handler: THandler) {
        this.handler = handler
        eventBus.register(this, eventType)
    }

    open fun unregisterReceiver() {
        handler = null
        eventBus.unregister(this, eventType)
    }
}
