/*
 * Callback for session connect, disconnect and state-change events, plus an activity check.
 */
package app.ble;

public interface ConnectionStateListener {
    void onConnected(SessionProcessTask event);

    boolean isActive();

    void onDisconnected(SessionProcessTask event);

    void onStateChanged(SessionProcessTask event);
}
