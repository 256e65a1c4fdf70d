package app.ble;

public final class InvokeRunnable implements Runnable {
    public final PermitWaitAction target;

    public InvokeRunnable(PermitWaitAction target) {
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.callback.invoke();
    }
}
