/*
 * Opens a network reader from an NFC tag. init stores an application context in a static field,
 * setEnabled uses that context to turn the activity on or off, and onCreate passes the tag's URI
 * to the network reader controller. The activity shows nothing and finishes at once.
 */
package com.assaabloy.mobilekeys.api.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import app.ble.ReaderConnector;

/** Opens the network reader whose URI an NFC tag holds; enabled only while such openings are on. */
public class NfcTagNetworkReaderActivity extends Activity {

    private static Context context;

    public static void init(Context applicationContext) {
        // The application context outlives any activity, so the static field never holds a
        // shorter-lived context.
        context = applicationContext.getApplicationContext();
    }

    public static void setEnabled(boolean enabled) {
        // Before init this call does nothing.
        if (context != null) {
            AndroidComponentUtil.toggleComponent(context, NfcTagNetworkReaderActivity.class, enabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent == null ? null : intent.getData();
        // A null intent leaves uri null, so the check stops before getAction is called. Without an
        // initialized API the tag is ignored.
        if (uri != null && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) && MobileKeysApi.getInstance().isInitialized()) {
            ((ReaderConnector) MobileKeysApi.getInstance().getReaderConnectionController()).getNetworkReaderController().openNetworkReader(uri);
        }
        finish();
    }
}
