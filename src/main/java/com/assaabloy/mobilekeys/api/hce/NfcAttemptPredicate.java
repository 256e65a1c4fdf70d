package com.assaabloy.mobilekeys.api.hce;

/** Whether an NFC reader is answered now. */
public interface NfcAttemptPredicate {
    /**
     * Returning false leaves the NFC reader unanswered at that moment.
     */
    boolean attemptNfc();
}
