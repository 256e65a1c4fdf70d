/*
 * Process-wide singleton that delivers posted events to receivers on the main thread, keyed by the
 * event's exact runtime class. post wraps the event in an Event and queues it to a Handler on the
 * main looper, but only if a receiver set exists for that class. The handler then calls deliver,
 * which calls each receiver in turn. The static receiver map is guarded by locking on itself in
 * every method.
 */
package app.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.assaabloy.mobilekeys.api.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBus {

    private static final Logger LOG = LoggerFactory.getLogger(EventBus.class);
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Lookups use getClass(), so an event whose class is a subclass of a registered class is not
     * delivered.
     */
    private static final Map<Class<?>, Set<EventReceiver>> receivers = new HashMap<>();
    private static EventBus instance;
    private final Handler handler;

    private EventBus(Context context) {
        this.handler = new MainHandler(context.getMainLooper());
    }

    public static EventBus getInstance(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                // Only the application context of the first caller's context is used; later
                // contexts are ignored.
                instance = new EventBus(context.getApplicationContext());
            }

            return instance;
        }
    }

    public static boolean dispatchTo(EventBus bus, Event event) {
        return bus.deliver(event);
    }

    private boolean deliver(Event eventEnvelope) {
        synchronized (receivers) {
            boolean deliveredAtLeast = false;
            Set<EventReceiver> setReceivers = receivers.get(eventEnvelope.payload.getClass());
            if (setReceivers != null && !setReceivers.isEmpty()) {
                // Receivers run while the lock is held, and the lock is reentrant. Iterating a
                // copy lets a receiver unregister itself during onEvent without disturbing the
                // loop.
                List<EventReceiver> list = new ArrayList<>(setReceivers);
                eventEnvelope.payload.getClass().getSimpleName();
                Integer.valueOf(receivers.size());
                for (EventReceiver receiver : list) {
                    receiver.onEvent(eventEnvelope.payload);
                    deliveredAtLeast = true;

                }
            }
            return deliveredAtLeast;
        }
    }

    public void post(Object event) {
        synchronized (receivers) {
            // Receivers are checked only at post time; if all unregister before the message runs,
            // deliver returns false and the message falls through to the default Handler
            // behaviour.
            if (receivers.get(event.getClass()) != null) {
                Event envelope = new Event();
                envelope.payload = event;
                Message message = handler.obtainMessage(0, envelope);
                handler.sendMessage(message);
            }

        }
    }

    public void unregister(EventReceiver receiver, Class<?> eventClass) {
        synchronized (receivers) {
            Set<EventReceiver> setReceivers = receivers.get(eventClass);
            if (setReceivers != null) {
                setReceivers.remove(receiver);
                // Dropping empty sets makes post stop queuing messages for that class.
                if (setReceivers.isEmpty()) {
                    receivers.remove(eventClass);
                }
            }

        }
    }

    public void register(EventReceiver receiver, Class<?> eventClass) {
        synchronized (receivers) {
            Set<EventReceiver> setReceivers = receivers.get(eventClass);
            if (setReceivers == null) {
                setReceivers = new HashSet<>();
                receivers.put(eventClass, setReceivers);
            }

            setReceivers.add(receiver);
        }
    }

    public static class Event {

        public Object payload;

        /**
         * Only EventBus creates envelopes.
         */
        private Event() {
        }

    }

    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!dispatchTo(EventBus.this, (Event) msg.obj)) {
                super.handleMessage(msg);
            }
        }

    }
}
