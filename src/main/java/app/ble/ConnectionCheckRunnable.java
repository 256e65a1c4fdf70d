/*
 * Runnable that asks the owner's session manager whether it is active and, if it is not,
 * disconnects GATT. The session is looked up again on every run.
 */
package app.ble;

public final class ConnectionCheckRunnable implements Runnable {
    public final BleOpeningController owner;

    public ConnectionCheckRunnable(BleOpeningController bleOpeningController) {
        this.owner = bleOpeningController;
    }

    @Override
    public final void run() {
        if (!this.owner.getSession().getSessionManager().isActive()) {
            this.owner.getSession().getSessionManager().disconnectGatt();
        }
    }
}
