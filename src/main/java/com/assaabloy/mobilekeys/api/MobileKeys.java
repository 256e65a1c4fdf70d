package com.assaabloy.mobilekeys.api;

import java.util.List;

/** The keys and the endpoint (this device's registration) of the mobile-keys SDK. */
public interface MobileKeys {
    List<MobileKey> listMobileKeys() throws MobileKeysException;

    void activateKey(MobileKey mobileKey);

    void deactivateKey(MobileKey mobileKey);

    void applicationStartup(MobileKeysCallback callback);

    boolean isEndpointSetupComplete();

    void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);
}
