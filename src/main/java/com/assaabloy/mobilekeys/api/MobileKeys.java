package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

import java.util.List;

/** The keys and the endpoint (this device's registration) of the mobile-keys SDK. */
public interface MobileKeys {
    /** The session the SDK opens to administer the Seos applet itself. */
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters.Builder()
            .setSelection(Select.selectEmptySeos()).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build();

    List<MobileKey> listMobileKeys() throws MobileKeysException;

    void activateKey(MobileKey mobileKey);

    void deactivateKey(MobileKey mobileKey);

    void applicationStartup(MobileKeysCallback callback);

    boolean isEndpointSetupComplete();

    void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);
}
