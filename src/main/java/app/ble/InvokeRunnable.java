/*
 * Adapts a Kotlin Function0 to Runnable, invoking it on each run and discarding its result.
 */
package app.ble;

import kotlin.jvm.functions.Function0;

public final class InvokeRunnable implements Runnable {
    public final Function0<?> target;

    public InvokeRunnable(Function0<?> target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.invoke();
    }
}
