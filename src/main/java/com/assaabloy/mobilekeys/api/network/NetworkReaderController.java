package com.assaabloy.mobilekeys.api.network;

import android.net.Uri;

/** Opens readers over the network, by their URI. */
public interface NetworkReaderController {
    void openNetworkReader(Uri uri);

    /**
     * Unlike openNetworkReader, this reports the outcome as its result.
     */
    boolean openNetworkReaderSynchronous(Uri uri);

    NetworkParameters networkConfiguration();
}
