/*
 * Runs one server request as a session task. The subclass's sendRequest does the exchange over the
 * channel given at construction, and execute turns the outcome into a CallbackResult for the
 * caller's callback. A status outside 200 to 299 and a CommunicationException both become an
 * ApiException with SERVER_COMMUNICATION_FAILED; a successful response reports no error.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * A request to a TSM server run as a session task: it sends itself through the channel and reports
 * to the callback whether the server took it.
 */
public abstract class ServerRequestBase implements SessionProcessTask {
    private final String baseUrl;
    private final String resource;
    private final SessionConfig dataStore;
    private final CommunicationChannel channel;
    private final MobileKeysCallback callback;

    protected ServerRequestBase(String baseUrl, String resource, SessionConfig dataStore, CommunicationChannel channel,
                                SeosAccessManager helper, MobileKeysCallback callback, SecureElementCallback cardCallback) {
        this.baseUrl = baseUrl;
        this.resource = resource;
        this.dataStore = dataStore;
        this.channel = channel;
        this.callback = callback;
    }

    /**
     * Subclasses build and send their own request. A failure to reach the server must be thrown as
     * CommunicationException so that execute reports it to the callback.
     */
    public abstract ServerResponse sendRequest(CommunicationChannel communicationChannel) throws CommunicationException;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getResource() {
        return resource;
    }

    /** The SDK version the endpoint reports. */
    public String getVersion() {
        return dataStore.getEndpoint();
    }

    @Override
    public TaskResult execute() {
        try {
            ServerResponse response = sendRequest(channel);
            // For example, a 404 with the body "not found" reports the error text "404 not found".
            if (!response.isSuccessful()) {
                return new CallbackResult(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED,
                        response.getErrorCode() + " " + response.getErrorMessage()));
            }
            return new CallbackResult(callback);
        } catch (CommunicationException e) {
            return new CallbackResult(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
        }
    }
}
