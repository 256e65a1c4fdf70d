package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

public final class OpenRunnable implements Runnable {
    public final BleOpeningController $controller;
    public final boolean $nearToOpen;
    public final Reader $reader;
    public final OpeningType $openingType;

    public OpenRunnable(BleOpeningController bleOpeningController, boolean nearToOpen, Reader reader, OpeningType openingType) {
        this.$controller =  bleOpeningController;
        this.$nearToOpen = nearToOpen;
        this.$reader = reader;
        this.$openingType = openingType;
    }

    @Override
    public final void run() {
        if (!$controller.isNetworkAvailableFor($reader) && $nearToOpen) {
            $controller.open($reader, $openingType);
        }
    }
}
