/*
 * Stand-in for the network door readers (devices the program talks to over the network, whose
 * protocol no caller shows): no opening reaches a reader, so openNetworkReaderSynchronous answers
 * false (not opened) and openNetworkReader does nothing.
 */
package app.ble;

import android.net.Uri;

import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;

public class MobileKeysReaderController implements NetworkReaderController {

    private final NetworkParameters parameters = new NetworkParameters() {
    };

    @Override
    public void openNetworkReader(Uri uri) {
    }

    @Override
    public boolean openNetworkReaderSynchronous(Uri uri) {
        return false;
    }

    @Override
    public NetworkParameters networkConfiguration() {
        return parameters;
    }
}
