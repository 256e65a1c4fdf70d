package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import java.util.List;

/**
 * The mobile-keys SDK's entry point, one per process: initialize once, then reach the keys and the
 * reader connection controller.
 */
public class MobileKeysApi {
    private static MobileKeysApi instance;

    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    public boolean isInitialized() {
        return mobileKeys != null;
    }

    /**
     * The SDK's parts that do the work (its MobileKeys and reader connector over app.ble) are not in
     * the build yet: until they are, every keys transaction fails with an internal error.
     */
    public void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        SdkPartsMissing missing = new SdkPartsMissing();
        mobileKeys = missing;
        readerConnectionController = missing;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    /** Answers every call with the failure the SDK reports when it cannot do the work. */
    private static class SdkPartsMissing implements MobileKeys, ReaderConnectionController {
        private static final String MISSING = "the mobile-keys SDK's parts are not in the build";

        private static MobileKeysException failure() {
            return new MobileKeysException(InternalErrorCode.INTERNAL_ERROR, new UnsupportedOperationException(MISSING));
        }

        @Override
        public List<MobileKey> listMobileKeys() throws MobileKeysException {
            throw failure();
        }

        @Override
        public void activateKey(MobileKey mobileKey) {
            throw new UnsupportedOperationException(MISSING);
        }

        @Override
        public void deactivateKey(MobileKey mobileKey) {
            throw new UnsupportedOperationException(MISSING);
        }

        @Override
        public void applicationStartup(MobileKeysCallback callback) {
            callback.handleMobileKeysTransactionFailed(failure());
        }

        @Override
        public boolean isEndpointSetupComplete() {
            return false;
        }

        @Override
        public void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration) {
            callback.handleMobileKeysTransactionFailed(failure());
        }

        @Override
        public EndpointInfo getEndpointInfo() throws MobileKeysException {
            throw failure();
        }

        @Override
        public com.assaabloy.mobilekeys.api.session.ReaderSession openReaderSession() throws MobileKeysException {
            throw failure();
        }

        @Override
        public void scheduleReadback() {
        }

        @Override
        public void endpointUpdate(MobileKeysCallback callback) {
            callback.handleMobileKeysTransactionFailed(failure());
        }

        @Override
        public void unregisterEndpoint(MobileKeysCallback callback) {
            callback.handleMobileKeysTransactionFailed(failure());
        }

        /** No card emulation and no scanning run without the SDK's parts, so there is nothing to switch. */
        @Override
        public void enableHce() {
        }

        @Override
        public void startScanning() {
            throw new UnsupportedOperationException(MISSING);
        }

        @Override
        public void stopScanning() {
        }
    }
}
