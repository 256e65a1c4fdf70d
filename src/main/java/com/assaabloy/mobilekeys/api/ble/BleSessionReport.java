/*
 * Records one BLE opening session as a list of text events and keeps the status it ended with. The
 * status starts as BLUETOOTH_COMMUNICATION_FAILED, so a session that never gets a status-bearing
 * close, a timeout or an end-of-transaction report is reported as a communication failure.
 * Whichever of those three comes last sets the final value. Fragments are logged in hex, with '>'
 * for sent and '<' for received.
 */
package com.assaabloy.mobilekeys.api.ble;

import app.ble.FragmentReport;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.ArrayList;
import java.util.List;

/** The log of one BLE opening session: its steps, its traffic and how it ended. */
public class BleSessionReport {

    /** Which wait of a reader session ran out: the link, an answer, or the next fragment of one. */
    public enum TIMEOUT_TYPE {
        READER_BLE,
        READER_APDU,
        READER_FRAGMENT
    }

    private final OpeningTriggerAction action;
    private final List<String> events = new ArrayList<>();
    private OpeningStatus openingStatus = OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;

    public BleSessionReport(OpeningTriggerAction action) {
        this.action = action;
    }

    public void logEvent(String event) {
        events.add(event);
    }

    public void onConnect(int attempt) {
        logEvent("connected " + attempt);
    }

    public void onDisconnect(SessionState state) {
        logEvent("disconnected in " + state);
    }

    public void onClose() {
        logEvent("closed");
    }

    public void onClose(OpeningStatus status) {
        openingStatus = status;
        onClose();
    }

    public void onTimeout(TIMEOUT_TYPE reason) {
        // A timeout overrides any earlier status, including a result from an end-of-transaction
        // report that arrived before it.
        openingStatus = OpeningStatus.TIMED_OUT;
        logEvent("timeout " + reason);
    }

    public void onEotReceived(FragmentReport report) {
        openingStatus = report.getStatus();
        logEvent("end of transaction " + report.getStatus());
    }

    public void sendingFragment(byte[] fragment) {
        logEvent("> " + HexUtils.toHex(fragment));
    }

    public void fragmentReceived(byte[] fragment) {
        logEvent("< " + HexUtils.toHex(fragment));
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }
}
