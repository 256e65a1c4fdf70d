package com.assaabloy.mobilekeys.api.ble;

/** A door reader seen by the SDK. */
public class Reader {
}
