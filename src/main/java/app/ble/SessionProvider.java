package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

/**
 * Holds the current session process and builds a new one from the callback, connection handler,
 * listener, endpoint, queue and application properties.
 */
public interface SessionProvider {
    SessionSteps getProcess();

    SessionSteps createProcess(MobileKeysCallback callback, ConnectionHandler connectionHandler, ReaderListener readerListener, ReaderEndpoint readerEndpoint, Queue<PendingOperation> queue, List<? extends ApplicationProperty> applicationProperties);
}
