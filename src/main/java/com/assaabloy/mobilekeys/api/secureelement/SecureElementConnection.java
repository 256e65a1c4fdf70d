/*
 * Declares what the SDK needs from a secure element: opening and closing, APDU exchange through
 * select and send, which may throw IOException, removing the vault, uninstalling, and listeners
 * told when the content changes.
 */
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/** A connection to the secure element that holds the Seos applet and its vault. */
public interface SecureElementConnection {
    /**
     * An uninstall reports only one of these two outcomes.
     */
    enum UninstallResult { OK, FAILED }

    void open();

    void close();

    boolean isConnectionOpen();

    String getName();

    ApduResult select(byte[] aid) throws IOException;

    ApduResult select(byte[] aid, boolean extended) throws IOException;

    ApduResult send(ApduCommand command) throws IOException;

    boolean requiresSelectAid();

    boolean removeVault();

    UninstallResult uninstall(AsynchronousUninstallParameters parameters);

    void registerListener(SecureElementListener listener);

    void unregisterListener(SecureElementListener listener);
}
