package app.ble;

public interface ApduListener {

    void onStarted();

    boolean isActive();

}
