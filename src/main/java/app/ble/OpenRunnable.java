/*
 * Deferred BLE opening of a reader. It runs the open only when the network route is unavailable
 * and failover is allowed.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

public final class OpenRunnable implements Runnable {
    public final BleOpeningController controller;
    public final boolean failoverToBle;
    public final Reader reader;
    public final OpeningType openingType;

    public OpenRunnable(BleOpeningController bleOpeningController, boolean failoverToBle, Reader reader, OpeningType openingType) {
        this.controller = bleOpeningController;
        this.failoverToBle = failoverToBle;
        this.reader = reader;
        this.openingType = openingType;
    }

    @Override
    public final void run() {
        // If the reader is reachable over the network, or failoverToBle is false, the run does
        // nothing.
        if (!controller.isNetworkAvailableFor(reader) && failoverToBle) {
            controller.open(reader, openingType);
        }
    }
}
