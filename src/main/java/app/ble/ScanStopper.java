package app.ble;

import kotlin.jvm.functions.Function0;

public final class ScanStopper implements Runnable {
  public final Function0 callback;
  public final ReaderConnectionHandler owner;

  public ScanStopper(ReaderConnectionHandler handler, Function0 function) {
    owner = handler;
    callback = function;
  }

  @Override
  public final void run() {
    ReaderConnectionHandler.Session currentSession = ReaderConnectionHandler.getCurrentSession(owner);
    if (currentSession != null && ReaderConnectionHandler.getKeyStore(owner).contains(currentSession.getAddress())) {
      if (ReaderConnectionHandler.getAutoReconnect(owner)) {
        ReaderConnectionHandler.getLogger(owner);
      } else {
        ReaderConnectionHandler.getLogger(owner);
        ReaderConnectionHandler.setAutoReconnect(owner, true);
        ReaderConnectionHandler.setPendingCallback(owner, callback);
      }
    } else {
      if (ReaderConnectionHandler.getTransportOrNull(owner) != null) {
        ReaderConnectionHandler.getTransport(owner).disconnect();
      }
      ReaderConnectionHandler.getLogger(owner);
      AbstractBleController controller = ReaderConnectionHandler.getWatchdog(owner);
      if (controller != null) {
        controller.reschedule();
        ReaderConnectionHandler.setWatchdog(owner, null);
      }
      ReaderConnectionHandler.setContext(owner, null);
      Function0 pendingCallback = ReaderConnectionHandler.getPendingCallback(owner);
      if (pendingCallback != null) {
        pendingCallback.invoke();
      } else if (callback != null) {
        callback.invoke();
      }
    }
  }
}
