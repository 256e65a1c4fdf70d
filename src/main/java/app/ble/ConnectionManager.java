/*
 * Keeps one delayed timer per phase of a reader session (handshake, APDU answer, next fragment) on
 * a TaskScheduler. When a timer fires, the Listener learns which timeout type ran out and its
 * length. initialize must come first: it builds the three timers and binds the scheduler and
 * listener, which all of them reach through the enclosing instance. Starting or stopping the APDU
 * timer also ends the handshake timer, so the phases hand over in order.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;

/** The timers of a reader session: the link (handshake), each answer and each next fragment. */
public class ConnectionManager {

    public interface Listener<T> {
        void onConnectionLost(T reason, long timeoutMillis);

        void onReadyToSend();
    }

    private TaskScheduler scheduler;
    private Listener<BleSessionReport.TIMEOUT_TYPE> listener;
    private Timer handshake;
    private Timer apdu;
    private Timer fragment;

    public void initialize(TaskScheduler scheduler, Listener<BleSessionReport.TIMEOUT_TYPE> listener, int connectionTimeout,
                           int disconnectionTimeout, int apduTimeout, int fragmentTimeout) {
        // The old timers are stopped before the fields are replaced, so callbacks still queued on
        // the previous scheduler are removed there rather than left to fire. Example: a
        // connectionTimeout of 5000 makes the handshake timer report READER_BLE after 5000 ms.
        stopAllTimers();
        this.scheduler = scheduler;
        this.listener = listener;
        handshake = new Timer(BleSessionReport.TIMEOUT_TYPE.READER_BLE, connectionTimeout);
        apdu = new Timer(BleSessionReport.TIMEOUT_TYPE.READER_APDU, apduTimeout);
        fragment = new Timer(BleSessionReport.TIMEOUT_TYPE.READER_FRAGMENT, fragmentTimeout);
    }

    public void beginTimers() {
        listener.onReadyToSend();
    }

    public void startHandshakeTimeout() {
        handshake.start();
    }

    public void startApduTimeout() {
        handshake.stop();
        apdu.start();
    }

    public void stopApduTimeout() {
        handshake.stop();
        apdu.stop();
    }

    public void startFragmentTimeout() {
        fragment.start();
    }

    public void stopFragmentTimeout() {
        fragment.stop();
    }

    public void stopAllTimers() {
        // Before the first initialize the timers are null; the scheduler check covers that, since
        // initialize sets the scheduler and all three timers in the same call.
        if (scheduler != null) {
            handshake.stop();
            apdu.stop();
            fragment.stop();
        }
    }

    public void resetTimers() {
        stopAllTimers();
    }

    private class Timer implements Runnable {
        private final BleSessionReport.TIMEOUT_TYPE reason;
        private final long millis;

        Timer(BleSessionReport.TIMEOUT_TYPE reason, long millis) {
            this.reason = reason;
            this.millis = millis;
        }

        void start() {
            // Any pending run is removed first, so a restart pushes the deadline back instead of
            // queuing a second callback.
            scheduler.removeCallbacks(this);
            scheduler.postDelayed(this, millis);
        }

        void stop() {
            scheduler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread; a fired timer does not re-arm itself.
            listener.onConnectionLost(reason, millis);
        }
    }
}
