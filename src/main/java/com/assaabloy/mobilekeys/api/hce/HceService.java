package com.assaabloy.mobilekeys.api.hce;

import app.ble.NfcHceService;

/** The NFC card-emulation service that answers readers with the active key. */
public class HceService extends NfcHceService {
}
