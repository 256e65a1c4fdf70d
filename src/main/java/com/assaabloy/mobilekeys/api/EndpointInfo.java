/*
 * Bundles what was learned about one endpoint: its data object, the TSM environment, the Seos
 * parameters, the selection's APDU result, a username and a session config. Every field is final
 * and is set only by the constructor. Most getters delegate: the Seos id, algorithms, size and
 * versions come from the EndpointParameters, the environment code from the EndpointData, and the
 * download URL from the Environment.
 */
package com.assaabloy.mobilekeys.api;

import app.ble.EndpointData;
import app.ble.SessionConfig;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.crypto.Algorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;

/** What the Seos applet says of this endpoint, with the TSM environment it was personalized for. */
public class EndpointInfo {
    private final EndpointData endpointData;
    private final Environment environment;
    private final EndpointParameters parameters;
    private final ApduResult selectionResult;
    private final String username;
    private final SessionConfig endpointContext;

    public EndpointInfo(EndpointData endpointData, Environment environment, EndpointParameters parameters, ApduResult selectionResult,
                        String username, SessionConfig endpointContext) {
        this.endpointData = endpointData;
        this.environment = environment;
        this.parameters = parameters;
        this.selectionResult = selectionResult;
        this.username = username;
        this.endpointContext = endpointContext;
    }

    /** Personalized once the TSM wrote the endpoint's data object. */
    public boolean isPersonalized() {
        // Compares by reference against the EndpointData.EMPTY constant, so a data object that
        // looks empty but is not that exact instance still counts as personalized.
        return endpointData != EndpointData.EMPTY;
    }

    /** The environment code of the endpoint's data object. */
    public int b043804380438иии() {
        // Throws NullPointerException if the constructor was given a null endpointData.
        return endpointData.getEnvironmentCode();
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getDirectDownloadURL() {
        // Returns null when no environment was given, instead of throwing. The parameter getters
        // below have no such guard and need a non-null parameters.
        return environment == null ? null : environment.url();
    }

    public String getSeosId() {
        // Each of these getters forwards to the EndpointParameters passed at construction, without
        // caching or changing the value.
        return parameters.seosId();
    }

    public Algorithm getHashAlgorithm() {
        return parameters.hashAlgorithm();
    }

    public Algorithm getEncryptionAlgorithm() {
        return parameters.encryptionAlgorithm();
    }

    public String getAllocatedFileSystemSize() {
        return parameters.allocatedFileSystemSize();
    }

    public String getEndpointAppVersion() {
        return parameters.endpointAppVersion();
    }

    public String getToolsVersion() {
        return parameters.toolsVersion();
    }

    public String getFileSystemVersion() {
        return parameters.fileSystemVersion();
    }

    public String getUsername() {
        return username;
    }
}
