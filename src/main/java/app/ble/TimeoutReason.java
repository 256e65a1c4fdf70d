package app.ble;

/** Which wait of a reader session ran out: the link, an answer, or the next fragment of one. */
public enum TimeoutReason {
    READER_BLE,
    READER_APDU,
    READER_FRAGMENT
}
