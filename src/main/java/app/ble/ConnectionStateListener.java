package app.ble;

public interface ConnectionStateListener {
    void onConnected(ConnectionEvent event);

    boolean isActive();

    void onDisconnected(ConnectionEvent event);

    void onStateChanged(ConnectionEvent event);
}
