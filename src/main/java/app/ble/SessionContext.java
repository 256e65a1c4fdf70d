/*
 * Immutable holder that passes endpoint info, session configuration, API configuration and the
 * access manager around as one value. Each getter returns the exact reference given to the
 * constructor, and nothing is checked for null.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class SessionContext {
    private final EndpointInfo endpointInfo;
    private final SessionConfig dataStore;
    private final ApiConfiguration apiConfiguration;
    private final SeosAccessManager helper;

    public SessionContext(EndpointInfo endpointInfo, SessionConfig dataStore, ApiConfiguration apiConfiguration, SeosAccessManager helper) {
        this.endpointInfo = endpointInfo;
        this.dataStore = dataStore;
        this.apiConfiguration = apiConfiguration;
        this.helper = helper;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public SessionConfig getDataStore() {
        return dataStore;
    }

    public SeosAccessManager getHelper() {
        return helper;
    }

    public EndpointInfo getEndpointInfo() {
        return endpointInfo;
    }

}
