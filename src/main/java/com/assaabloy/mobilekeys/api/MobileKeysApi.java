package com.assaabloy.mobilekeys.api;

import android.content.Context;

import app.ble.MobileKeysImpl;
import app.ble.MobileKeysReaderController;
import app.ble.ReaderConnector;
import app.ble.SecureElementFactory;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity;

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

    /** Creates the SDK's parts: the keys on this device's secure element, and app.ble's reader connector. */
    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        mobileKeys = new MobileKeysImpl(context.getApplicationContext(), apiConfiguration, SecureElementFactory.createDefaultConnection());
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
}
