// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.apdu.ApduResult;

/** What establishing a session gives: the applet's answer to SELECT and the session keys. */
public class SessionEstablishmentResult {
    private final ApduResult selectionResult;
    private final SymmetricKeyPair sessionKeys;

    public SessionEstablishmentResult(ApduResult selectionResult, SymmetricKeyPair sessionKeys) {
        this.selectionResult = selectionResult;
        this.sessionKeys = sessionKeys;
    }

    public ApduResult selectionResult() {
        return selectionResult;
    }
}
