/*
 * Fills two lookup tables once, at class load, from the ordinals of SessionState and
 * BleSessionReport.TIMEOUT_TYPE to case numbers 1 through 8 and 1 through 3, so code can switch on
 * a plain int instead of the enum.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Maps enum ordinals to the case numbers used when switching over session states and timeout types.
 */
public final class BleSessionStateMap {

    /**
     * Sized to the full SessionState constant count; any constant not assigned below keeps 0,
     * which matches no numbered case.
     */
    public static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState = new int[SessionState.values().length];
    /**
     * Declared without a value here and assigned exactly once in the static block.
     */
    public static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE;

    static {
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.CONNECTING.ordinal()] = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.CONNECTED.ordinal()] = 2;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.DISCOVERED.ordinal()] = 3;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.SUBSCRIBING.ordinal()] = 4;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.RECEIVE.ordinal()] = 5;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.TRANSMIT.ordinal()] = 6;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.DISCONNECTED.ordinal()] = 7;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[SessionState.TIMEOUT.ordinal()] = 8;
        // The timeout table has to be created before its entries are written, or the stores below
        // throw NullPointerException.
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE = new int[BleSessionReport.TIMEOUT_TYPE.values().length];
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_APDU.ordinal()] = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_FRAGMENT.ordinal()] = 2;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_BLE.ordinal()] = 3;
    }

}
