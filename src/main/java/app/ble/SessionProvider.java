/*
 * Supplies the ConnectionStateListener that runs a reader session. createProcess builds one from
 * the callback, connection handler, reader listener, session config, pending-operation queue and
 * application properties, while getProcess returns one without taking arguments.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

import java.util.List;
import java.util.Queue;

public interface SessionProvider {
    ConnectionStateListener getProcess();

    ConnectionStateListener createProcess(MobileKeysCallback callback, ConnectionHandler connectionHandler, ReaderConnectionListener readerListener, SessionConfig readerEndpoint, Queue<PendingOperation> queue, List<? extends ApplicationProperty> applicationProperties);
}
