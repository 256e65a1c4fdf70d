/*
 * Receives text messages, connect requests with a transport and buffer size, status kinds, command
 * results and closing.
 */
package app.ble;

public interface SecureElementCallback {

  void onMessage(String message);

  void connect(String transport, int bufferSize) throws NoSuchMethodException, IllegalAccessException;

  void onStatus(CommandEvent.EventKind status);

  void onResult(CommandEvent result);

  void onClose();
}
