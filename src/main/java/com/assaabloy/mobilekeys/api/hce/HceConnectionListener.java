package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** Hears the NFC card-emulation sessions a reader opens with the phone. */
public interface HceConnectionListener {
    void onHceSessionOpened();

    /**
     * Paired with onHceSessionOpened; the close reason comes as a plain int.
     */
    void onHceSessionClosed(int reason);

    void onHceSessionInfo(ReaderConnectionInfoType readerConnectionInfoType);
}
