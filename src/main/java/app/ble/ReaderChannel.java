package app.ble;

public interface ReaderChannel {
    boolean isReady();

    boolean isConnected();

    int getMtu();

    void close();

    byte[] encrypt(byte[] data);

    byte[] getKey();

    String getName();
}
