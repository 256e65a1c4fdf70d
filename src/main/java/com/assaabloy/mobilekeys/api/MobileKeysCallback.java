package com.assaabloy.mobilekeys.api;

/** Result of one asynchronous MobileKeys transaction: exactly one of the two is called. */
public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    /**
     * The exception's error code tells the application which failure happened.
     */
    void handleMobileKeysTransactionFailed(MobileKeysException e);
}
