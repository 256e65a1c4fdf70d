/*
 * Declares the controls an application uses to reach door readers. It switches NFC card emulation
 * on and off and runs BLE scanning in the background or in the foreground with a notification. It
 * lists, counts and opens readers, and starts network openings through NFC or a URL. It also gives
 * read access to the network, NFC and scan configuration behind them.
 */
package com.assaabloy.mobilekeys.api;

import android.app.Notification;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

import java.util.List;

/** Turns the ways of reaching a door reader (BLE scanning, NFC card emulation, network) on and off. */
public interface ReaderConnectionController {
    void enableHce();

    void disableHce();

    void startScanning();

    void stopScanning();

    boolean isScanning();

    void startForegroundScanning(Notification notification);

    List<Reader> listReaders();

    int countReaders();

    void openReader(Reader reader, OpeningType openingType);

    void enableNetworkOpeningsViaNfc();

    void disableNetworkOpeningsViaNfc();

    void openNetworkReader(String url);

    NetworkParameters getNetworkParameters();

    NfcParameters getNfcParameters();

    ScanConfiguration getScanConfiguration();
}
