package app.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK's MobileKeys over this device's secure element: each call runs through the app.ble part
 * that does that work. Transactions run one at a time off the main thread; their callbacks come
 * back on the main thread.
 */
public class MobileKeysImpl implements MobileKeys, ExtendedKeys, SessionLockProvider {
    private static final Logger LOG = LoggerFactory.getLogger(MobileKeysImpl.class);
    private static final ExecutorService TRANSACTIONS = Executors.newSingleThreadExecutor();

    private final ApiConfiguration apiConfiguration;
    private final SeosAccessManager accessManager;
    private final SessionLock sessionLock = new SessionLock();
    /** The analytics tracker (MixpanelTracker) the SDK's parts report to; none until it is in the build. */
    private SecureElementCallback secureElementCallback;
    private SessionConfig deviceInfo;
    private MobileKey activeKey;

    public MobileKeysImpl(Context context, ApiConfiguration apiConfiguration, SecureElementConnection connection) {
        this.apiConfiguration = apiConfiguration;
        this.accessManager = new SeosAccessManager(connection);
    }

    /** A step of a transaction; what it throws is the transaction's failure. */
    private interface Step {
        void run(MobileKeysCallback callback) throws Exception;
    }

    private void transaction(MobileKeysCallback callback, Step step) {
        TRANSACTIONS.execute(() -> {
            MobileKeysCallback onMain = new MainThreadCallback(callback);
            try {
                step.run(onMain);
            } catch (Exception | LinkageError e) {
                onMain.handleMobileKeysTransactionFailed(failure(e));
            }
        });
    }

    private static MobileKeysException failure(Throwable e) {
        LOG.debug("transaction failed", e);
        if (e instanceof MobileKeysException) {
            return (MobileKeysException) e;
        }
        InternalErrorCode code = e instanceof ApiException ? ((ApiException) e).getErrorCode() : InternalErrorCode.INTERNAL_ERROR;
        return new MobileKeysException(code, e);
    }

    private EndpointInfo readEndpointInfo(Environment environment) throws Exception {
        return new EndpointInfoReader(accessManager, deviceInfo, environment).readEndpointInfo();
    }

    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        try {
            return new MobileKeyLister(accessManager).getKeys();
        } catch (Exception | LinkageError e) {
            throw failure(e);
        }
    }

    @Override
    public synchronized void activateKey(MobileKey mobileKey) {
        activeKey = mobileKey;
    }

    @Override
    public synchronized void deactivateKey(MobileKey mobileKey) {
        if (activeKey != null && Objects.equals(activeKey.getIdentifier(), mobileKey.getIdentifier())) {
            activeKey = null;
        }
    }

    /** Reads the endpoint from the secure element, so that the SDK starts on a card it can use. */
    @Override
    public void applicationStartup(MobileKeysCallback callback) {
        transaction(callback, onMain -> {
            readEndpointInfo(null);
            onMain.handleMobileKeysTransactionCompleted();
        });
    }

    /** Whether the endpoint was personalized; an endpoint that can't be read is not. */
    @Override
    public boolean isEndpointSetupComplete() {
        try {
            return getEndpointInfo().isPersonalized();
        } catch (MobileKeysException e) {
            return false;
        }
    }

    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration) {
        transaction(callback, onMain -> {
            Environment environment = TsmEnvironment.fromInvitationCode(invitationCode);
            TsmEnvironment.checkInvitationCode(environment, invitationCode);
            EndpointInfo endpointInfo = readEndpointInfo(environment);
            TsmEnvironment.checkPersonalized(environment, endpointInfo);
            if (!endpointInfo.isPersonalized()) {
                // The TSM's setup session (the commands SetupCommandParser reads) has no protocol in the program.
                throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, "no TSM setup session");
            }
            onMain.handleMobileKeysTransactionCompleted();
        });
    }

    /** Uploads the endpoint's properties to its TSM environment. */
    @Override
    public void endpointUpdate(MobileKeysCallback callback) {
        transaction(callback, onMain -> {
            EndpointInfo endpointInfo = readEndpointInfo(null);
            SessionContext request = new SessionContext(endpointInfo, deviceInfo, apiConfiguration, accessManager);
            new PropertyUploadAction(new EnvironmentSession(endpointInfo.getEnvironment()), onMain, request).execute().onStarted();
        });
    }

    /** Uninstalls the endpoint from the secure element, the vault with it. */
    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        transaction(callback, onMain -> {
            if (accessManager.uninstallAsync(new AsynchronousUninstallParameters()) != SecureElementConnection.UninstallResult.OK) {
                throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR);
            }
            synchronized (this) {
                activeKey = null;
            }
            onMain.handleMobileKeysTransactionCompleted();
        });
    }

    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        try {
            return readEndpointInfo(null);
        } catch (Exception | LinkageError e) {
            throw failure(e);
        }
    }

    /** A session of the active key with the reader; none without an active key. */
    @Override
    public ReaderSession openReaderSession() throws MobileKeysException {
        MobileKey key;
        synchronized (this) {
            key = activeKey;
        }
        if (key == null) {
            throw new MobileKeysException(InternalErrorCode.API_SESSION_CLOSED, null);
        }
        try {
            return accessManager.openReaderSession(key.getIdentifier().oid(), false);
        } catch (Exception | LinkageError e) {
            throw failure(e);
        }
    }

    /** Sends what a reader session changed back to the TSM, by an update of the endpoint. */
    @Override
    public void scheduleReadback() {
        endpointUpdate(new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                LOG.debug("readback failed", e);
            }
        });
    }

    @Override
    public SessionLock getSessionLock() {
        return sessionLock;
    }

    @Override
    public SecureElementCallback getSecureElementCallback() {
        return secureElementCallback;
    }

    /** The source of the BLE session reports: the SDK, as the scan starter names it. */
    @Override
    public Object reportSource() {
        return MobileKeysApi.getInstance();
    }

    /** Hands a transaction's result to its callback on the main thread. */
    private static class MainThreadCallback implements MobileKeysCallback {
        private final MobileKeysCallback callback;

        MainThreadCallback(MobileKeysCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMobileKeysTransactionCompleted() {
            new Handler(Looper.getMainLooper()).post(callback::handleMobileKeysTransactionCompleted);
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            new Handler(Looper.getMainLooper()).post(() -> callback.handleMobileKeysTransactionFailed(e));
        }
    }
}
