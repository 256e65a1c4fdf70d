package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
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

    /**
     * The result comes through the callback, not as a return value or an exception.
     */
    void applicationStartup(MobileKeysCallback callback);

    boolean isEndpointSetupComplete();

    /**
     * Success or failure is reported through the callback, so check the callback rather than a
     * return value or a thrown exception.
     */
    void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);

    /**
     * Unlike the callback methods, this reports failure by throwing MobileKeysException.
     */
    EndpointInfo getEndpointInfo() throws MobileKeysException;

    /** A session in which a reader's commands reach the active key. */
    ReaderSession openReaderSession() throws MobileKeysException;

    /** Has the keys read back from the applet after a reader session changed them. */
    void scheduleReadback();
}
