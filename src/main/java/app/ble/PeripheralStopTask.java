/*
 * Stops the handler's peripheral side, or defers the stop while the current session's device holds
 * the handler's rate gate.
 */
package app.ble;

import kotlin.jvm.functions.Function0;

public final class PeripheralStopTask implements Runnable {
  public final Function0 callback;
  public final ReaderConnectionHandler owner;

  public PeripheralStopTask(ReaderConnectionHandler handler, Function0 function) {
    owner = handler;
    callback = function;
  }

  @Override
  public final void run() {
    ReaderConnectionHandler.OpeningSession currentSession = owner.getCurrentSession();
    // While the gate is held, only the first deferred request stores its callback; later ones
    // leave it unchanged while a stop is pending.
    if (currentSession != null && owner.getRateGate().isHeldBy(currentSession.getDevice())) {
      if (!owner.getStopPending()) {
        owner.setStopPending(true);
        owner.setCallback(callback);
      }
    } else {
      if (owner.getTransport() != null) {
        owner.getTransport().disconnect();
      }
      AbstractGattServer controller = owner.getGattServer();
      if (controller != null) {
        controller.reschedule();
        owner.setGattServer(null);
      }
      owner.setContext(null);
      // A callback stored by an earlier deferred stop wins over this task's own, so at most one
      // callback runs.
      Function0 pendingCallback = owner.getCallback();
      if (pendingCallback != null) {
        pendingCallback.invoke();
      } else if (callback != null) {
        callback.invoke();
      }
    }
  }
}
