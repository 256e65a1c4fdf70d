package com.assaabloy.mobilekeys.api;

import android.content.Context;

import app.ble.MobileKeysReaderController;
import app.ble.ReaderConnector;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity;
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
     * The reader connector is app.ble's; the SDK's MobileKeys part is not in the build yet: until it
     * is, every keys transaction fails with an internal error.
     */
    public void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        mobileKeys = new SdkPartsMissing();
        NfcTagNetworkReaderActivity.init(context);
        readerConnectionController = new ReaderConnector(context, scanConfiguration, apiConfiguration.nfcParameters(),
                new MobileKeysReaderController());
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    /** Answers every call with the failure the SDK reports when it cannot do the work. */
    private static class SdkPartsMissing implements MobileKeys {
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
    }
}
