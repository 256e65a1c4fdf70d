/*
 * Holds the scan settings an application builds: opening triggers, a lock service code, a
 * Bluetooth mode and whether background scanning is allowed. The Builder collects them, and build
 * returns an InternalScanConfiguration made from it. The constructor also wraps the triggers in
 * one OpeningTriggerMediator, reached through getRootOpeningTrigger. Connection parameters,
 * scanning parameters and the mode notifier are created with fixed defaults that no builder
 * setting changes.
 */
package com.assaabloy.mobilekeys.api.ble;

import app.ble.ConnectionConfig;
import app.ble.ReaderConnectionParams;
import app.ble.InternalScanConfiguration;
import app.ble.ModeNotifier;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/** How the SDK scans for readers: its opening triggers, lock service code and Bluetooth mode. */
public class ScanConfiguration {
    private final OpeningTrigger[] openingTriggers;
    private final int lockServiceCode;
    private final BluetoothMode bluetoothMode;
    private final boolean allowBackgroundScanning;

    /**
     * Built with an empty integer list for every configuration; the builder has no say in it.
     */
    private final ConnectionConfig readerConnectionParams = new ReaderConnectionParams(Collections.<Integer>emptyList());
    private final ReaderScanningParams readerScanningParams = new ReaderScanningParams();
    private final OpeningTriggerMediator rootOpeningTrigger;
    private final ModeNotifier modeNotifier = new ModeNotifier();

    protected ScanConfiguration(Builder builder) {
        openingTriggers = builder.openingTriggers;
        // The mediator gets the very array the builder was given, not a copy, so changing that
        // array later changes which triggers the mediator consults.
        rootOpeningTrigger = new OpeningTriggerMediator(openingTriggers);
        lockServiceCode = builder.lockServiceCode;
        bluetoothMode = builder.bluetoothMode;
        allowBackgroundScanning = builder.allowBackgroundScanning;
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }

    /**
     * The GATT service and characteristic of the readers with this configuration's lock service code,
     * by code (UUIDs named after the code).
     */
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        // The map always has exactly one entry. Each UUID is a name-based (version 3, MD5) UUID of
        // an ASCII text, so the same code always yields the same pair; for code 7 the texts hashed
        // are "lock service 7" and "lock characteristic 7".
        return Collections.singletonMap(lockServiceCode, new UuidPair(
                UUID.nameUUIDFromBytes(("lock service " + lockServiceCode).getBytes(StandardCharsets.US_ASCII)),
                UUID.nameUUIDFromBytes(("lock characteristic " + lockServiceCode).getBytes(StandardCharsets.US_ASCII))));
    }

    public ConnectionConfig getReaderConnectionParams() {
        return readerConnectionParams;
    }

    /** Registers the listener of Bluetooth mode changes. */
    public void b0418ИИ0418ИИ(ModeNotifier.ModeListener listener) {
        modeNotifier.setListener(listener);
    }

    /** Unregisters the listener of Bluetooth mode changes. */
    public void bИ0418И0418ИИ() {
        modeNotifier.clearListener();
    }

    public OpeningTriggerMediator getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }

    public static class Builder {
        private final OpeningTrigger[] openingTriggers;
        private final int lockServiceCode;
        /**
         * Stays null unless setBluetoothModeIfSupported is called, and bluetoothMode() then
         * returns null.
         */
        private BluetoothMode bluetoothMode;
        /**
         * Defaults to false when setAllowBackgroundScanning is never called.
         */
        private boolean allowBackgroundScanning;

        public Builder(OpeningTrigger[] openingTriggers, int lockServiceCode) {
            this.openingTriggers = openingTriggers;
            this.lockServiceCode = lockServiceCode;
        }

        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            return this;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        public ScanConfiguration build() {
            return new InternalScanConfiguration(this);
        }
    }
}
