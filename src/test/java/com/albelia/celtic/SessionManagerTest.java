/*
 * Drives the SessionManager native module through AppHarness as JavaScript would, and checks the
 * results against the backend that AppHarness.backend() returns. setUp gives each test that
 * backend and a new harness. Most tests call configure with a publishable key before login, which
 * the login helper bundles. Answers come back as plain values (isLoggedIn) or as PromiseImpl
 * objects read with getValue. Several tests also look past the module into the core Session and
 * Networking singletons to see the token state the module leaves behind.
 */
package com.albelia.celtic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.util.SessionListener;
import com.facebook.react.bridge.PromiseImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/** The SessionManager module's jobs, called as JavaScript calls them on the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    /**
     * The tests rely on this backend's data tree naming the client pk_celtic_hotel and the user
     * behind rt_guest_ann; some tests add their own entries to it.
     */
    private Backend mBackend;
    private AppHarness mApp;

    @Before
    public void setUp() throws Exception {
        // The backend comes from a static accessor, while the harness is built anew for every
        // test.
        mBackend = AppHarness.backend();
        mApp = new AppHarness();
    }

    /**
     * Configures with the key and "test", then logs in and returns what the promise resolved to:
     * true for a known key and token, false otherwise, as the tests below show.
     */
    private Object login(String publishableKey, String refreshToken) throws Exception {
        mApp.call("SessionManager", "configure", publishableKey, "test");
        return ((PromiseImpl) mApp.call("SessionManager", "login", refreshToken)).getValue();
    }

    @Test
    public void appStartsWithTheThreeModules() {
        // containsAll passes whatever other modules are registered, as long as these three are
        // there.
        assertTrue(mApp.react.getNativeModules().keySet().containsAll(
                List.of("SessionManager", "WalletManager", "MyCheckKeysSdk")));
    }

    @Test
    public void configureAndLoginGetAnAccessTokenFromTheConfiguredDomain() throws Exception {
        // Before any configure or login, the module reports logged out.
        assertEquals(false, mApp.call("SessionManager", "isLoggedIn"));
        assertEquals(true, login("pk_celtic_hotel", "rt_guest_ann"));
        // configure must point the core's main URL at the backend's own base URL, so that login
        // requests reach it.
        assertEquals(mBackend.url(), UrlConfiguration.getInstance().getMainUrl());
        // verifyAccessToken returns null for text this backend did not sign with its secret. A sub
        // of "ann" therefore proves that the stored token was issued here for the user of
        // rt_guest_ann.
        assertEquals("ann", mBackend.verifyAccessToken(Networking.sInstance.sAccessToken).get("sub").getAsString());
        assertEquals(true, mApp.call("SessionManager", "isLoggedIn"));
    }

    @Test
    public void loginResolvesFalseForAnUnknownKey() throws Exception {
        // An unknown key resolves the promise with false instead of rejecting it.
        assertEquals(false, login("pk_unknown", "rt_guest_ann"));
    }

    /** A configure whose configurations failed: login asks for them again and answers once. */
    @Test
    public void loginAfterFailedConfigurationsAnswersOnce() throws Exception {
        // The backend has no client for this key, so the configurations this configure asks for
        // fail.
        mApp.call("SessionManager", "configure", "pk_unknown", "test");
        // Both callbacks raise one counter, so any second answer, of either kind, shows up as 2.
        int[] answers = new int[1];
        // Uses the core Session directly, so that every callback it makes is seen.
        Session.getInstance().login("rt_guest_ann", new Session.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                answers[0]++;
            }

            @Override
            public void onLoginError(int code, String error) {
                answers[0]++;
            }
        });
        // Waits for the first answer. The next assert checks that no second one has arrived by
        // then.
        assertTrue(AppHarness.await(() -> answers[0] > 0));
        assertEquals(1, answers[0]);
    }

    /** A publishable key with a plus sign reaches the configurations call as it is. */
    @Test
    public void loginWithAPublishableKeyHoldingAPlusSign() throws Exception {
        // The client is added with a plus sign in its key. Backend.client looks keys up exactly,
        // so login resolves true only if the key arrives unchanged.
        mBackend.data.getAsJsonObject("clients").add("pk_celtic+spa", new JsonObject());
        mBackend.data.getAsJsonObject("users").add("rt_guest_spa", JsonParser.parseString("{\"id\": \"spa\", \"client\": \"pk_celtic+spa\"}"));
        assertEquals(true, login("pk_celtic+spa", "rt_guest_spa"));
    }

    @Test
    public void loginResolvesFalseForAWrongRefreshToken() throws Exception {
        // rt_wrong is not among the backend's users, so login resolves false and the module stays
        // logged out.
        assertEquals(false, login("pk_celtic_hotel", "rt_wrong"));
        assertEquals(false, mApp.call("SessionManager", "isLoggedIn"));
    }

    @Test
    public void setAccessTokenLogsIn() throws Exception {
        mApp.call("SessionManager", "configure", "pk_celtic_hotel", "test");
        // This text is not a signed token (verifyAccessToken would return null), yet the module
        // counts as logged in and stores it as given.
        mApp.call("SessionManager", "setAccessToken", "token-from-js");
        assertEquals(true, mApp.call("SessionManager", "isLoggedIn"));
        assertEquals("token-from-js", Networking.sInstance.sAccessToken);
    }

    @Test
    public void removeAccessTokenLogsOutAndTellsTheListeners() throws Exception {
        // Logs in first so that there is a session to remove.
        assertEquals(true, login("pk_celtic_hotel", "rt_guest_ann"));
        int[] logouts = new int[1];
        SessionListener listener = new SessionListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                logouts[0]++;
            }
        };
        // The same listener fills two slots. The expected count of 2 means removeAccessToken tells
        // each slot once.
        Session.getInstance().setManagePaymentMethodSessionListener(listener);
        Session.getInstance().setDineSessionListener(listener);
        mApp.call("SessionManager", "removeAccessToken");
        assertEquals(false, mApp.call("SessionManager", "isLoggedIn"));
        // Logout clears the refresh token to an empty string, not only the access token.
        assertEquals("", Networking.sInstance.sRefreshToken);
        assertEquals(2, logouts[0]);
    }

    @Test
    public void expiredTokenLogsInAgainAndRepeatsTheRequest() throws Exception {
        assertEquals(true, login("pk_celtic_hotel", "rt_guest_ann"));
        // Signed by the backend but with exp 60 seconds before iat; for example, iat 1000 gives
        // exp 940.
        String expired = mBackend.issueAccessToken("ann", "pk_celtic_hotel", -60);
        mApp.call("SessionManager", "setAccessToken", expired);
        // The wallet call first meets the expired token. The promise settling without rejection,
        // and the stored token changing, show that a new token was obtained and the request was
        // repeated.
        PromiseImpl methods = (PromiseImpl) mApp.call("WalletManager", "getPaymentMethods");
        // The promise's text is used as the failure message.
        assertTrue(methods.toString(), methods.isSettled() && !methods.isRejected());
        assertNotEquals(expired, Networking.sInstance.sAccessToken);
    }

    @Test
    public void loginWithoutRefreshTokenGetsOneFirst() throws Exception {
        mApp.call("SessionManager", "configure", "pk_celtic_hotel", "test");
        // A boxed Boolean, so that null means no answer yet.
        Boolean[] result = new Boolean[1];
        // The overload with no refresh token must still end in onLoginSuccess and leave the module
        // logged in.
        Session.getInstance().login(new Session.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                result[0] = true;
            }

            @Override
            public void onLoginError(int code, String error) {
                result[0] = false;
            }
        });
        assertTrue(AppHarness.await(() -> result[0] != null));
        assertEquals(true, result[0]);
        assertEquals(true, mApp.call("SessionManager", "isLoggedIn"));
    }
}
