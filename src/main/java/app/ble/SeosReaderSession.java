/*
 * Passes door reader commands straight to the secure element. The constructor selects the Seos
 * applet first, so a session exists only once that selection call has returned without an I/O
 * error.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;

/** A door reader's session: the Seos applet is selected, then each reader command goes to the secure element as is. */
public class SeosReaderSession implements ReaderSession {
    private final SecureElementConnection connection;
    private final byte[] readerId;
    private final boolean requireHighAssurance;

    public SeosReaderSession(SecureElementConnection connection, byte[] readerId, boolean requireHighAssurance) throws IOException {
        this.connection = connection;
        this.readerId = readerId;
        this.requireHighAssurance = requireHighAssurance;
        connection.select(SeosConstants.getSeosAppletAid(), requireHighAssurance);
    }

    @Override
    public ApduResult process(ApduCommand command) {
        // An I/O failure is rethrown as an unchecked SeosException, with the original as its
        // cause.
        try {
            return connection.send(command);
        } catch (IOException e) {
            throw new SeosException("Reader command failed", e);
        }
    }

    @Override
    public void close() {
        // Closing checks the connection first, so closing twice, or after the link has already
        // closed, does nothing further.
        if (connection.isConnectionOpen()) {
            connection.close();
        }
    }

    @Override
    public boolean isSessionOpen() {
        return connection.isConnectionOpen();
    }
}
