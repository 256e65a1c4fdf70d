// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had. Its session
// protocol (the privacy-protected selection and the mutual authentication that derive the session
// keys) is shown by no caller in this project, so establishSession is a plain stand-in: it selects
// the Seos applet and reports that no session can be established.
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

public class SeosConnection {
    private final SecureElementConnection connection;

    public SeosConnection(SecureElementConnection connection) {
        this.connection = connection;
    }

    public SessionEstablishmentResult establishSession(SessionParameters parameters) throws SessionException {
        try {
            ApduResult selected = connection.send(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()));
            if (selected.status() != StatusWord.NO_ERROR) {
                throw new SessionException("Seos applet not selected: " + selected.toHexString());
            }
        } catch (IOException e) {
            throw new SessionException("Seos applet not reachable", e);
        }
        throw new SessionException("Session establishment is not part of this stand-in");
    }
}
