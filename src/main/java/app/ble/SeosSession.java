package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.util.SeosException;

/**
 * A Seos session over the secure element connection, holding what its establishment gave. Its
 * commands travel in the Seos host library's secure messaging, which that library's stand-in
 * lacks, so they fail; closing the session closes the connection.
 */
public class SeosSession implements Session {
    private final SecureElementConnection connection;
    private final SessionEstablishmentResult establishment;

    /**
     * The establishment is held as given; selectionResult reads from it.
     */
    public SeosSession(SecureElementConnection connection, SessionEstablishmentResult establishment) {
        this.connection = connection;
        this.establishment = establishment;
    }

    @Override
    public CommandResult execute(Command command) {
        // Always throws, whatever the command.
        throw new SeosException("No secure messaging for " + command.name());
    }

    @Override
    public void close() {
        // An already closed connection is left alone.
        if (connection.isConnectionOpen()) {
            connection.close();
        }
    }

    @Override
    public ApduResult selectionResult() {
        // Comes from the establishment given at construction, so it answers even though commands
        // fail.
        return establishment.selectionResult();
    }
}
