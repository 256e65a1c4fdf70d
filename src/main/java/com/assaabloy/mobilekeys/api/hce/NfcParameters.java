package com.assaabloy.mobilekeys.api.hce;

/** When the SDK answers NFC readers. */
public interface NfcParameters {
    boolean attemptNfcWithScreenOff();
}
