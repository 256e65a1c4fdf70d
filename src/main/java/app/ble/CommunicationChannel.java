package app.ble;

/** Sends the SDK's requests to its servers. */
public interface CommunicationChannel {
    /** What a request does, kept with requests queued for later. */
    enum PropertyKind {
        GET, GET_PROPERTIES, SET_PROPERTIES;

        public static PropertyKind fromString(String name) {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for null.
            return valueOf(name);
        }
    }

    ServerResponse sendRequest(String url, String method, String body, PropertyKind kind) throws CommunicationException;

    /** POSTs the body, or GETs when there is none. */
    ServerResponse send(String url, String body, PropertyKind kind) throws CommunicationException;
}
