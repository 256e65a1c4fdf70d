package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** A session in which a door reader's commands reach the Seos applet. */
public interface ReaderSession {
    /**
     * Returns the applet's result for one reader command.
     */
    ApduResult process(ApduCommand command);

    void close();

    boolean isSessionOpen();
}
