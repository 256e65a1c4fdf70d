package com.assaabloy.mobilekeys.api;

import android.content.Context;

import app.ble.MobileKeysImpl;
import app.ble.SecureElementFactory;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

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

    public synchronized boolean isInitialized() {
        return mobileKeys != null;
    }

    /** Creates the SDK's parts: the keys on this device's secure element, and the reader connector. */
    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        Context appContext = context.getApplicationContext();
        mobileKeys = new MobileKeysImpl(appContext, apiConfiguration, SecureElementFactory.createDefaultConnection());
        readerConnectionController = new ReaderConnectorMissing();
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    /** Until app.ble's ReaderConnector is in the build: no card emulation and no scanning to switch. */
    private static class ReaderConnectorMissing implements ReaderConnectionController {
        @Override
        public void enableHce() {
        }

        @Override
        public void startScanning() {
            throw new UnsupportedOperationException("the reader connector is not in the build");
        }

        @Override
        public void stopScanning() {
        }
    }
}
