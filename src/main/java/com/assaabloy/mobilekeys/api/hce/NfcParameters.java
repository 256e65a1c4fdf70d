package com.assaabloy.mobilekeys.api.hce;

/** When the SDK answers NFC readers. */
public interface NfcParameters {
    /**
     * When false, readers are not answered while the screen is off.
     */
    boolean attemptNfcWithScreenOff();

    NfcAttemptPredicate attemptNfcPredicate();

    /** Milliseconds after the last command before the session closes; 0: no limit. */
    int timeout();
}
