package com.albelia.celtic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.data.NetworkObject;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.util.SessionListener;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = AppHarness.backend();
        Networking.sInstance = null;
    }

    private void configure(String publishableKey) {
        Session.getInstance().configure(RuntimeEnvironment.getApplication(), publishableKey, Session.ServerType.TEST);
    }

    private Boolean login(String refreshToken) throws Exception {
        Boolean[] result = new Boolean[1];
        Session.OnLoginListener listener = new Session.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                result[0] = true;
            }

            @Override
            public void onLoginError(int code, String error) {
                result[0] = false;
            }
        };
        if (refreshToken == null) Session.getInstance().login(listener);
        else Session.getInstance().login(refreshToken, listener);
        assertTrue(AppHarness.await(() -> result[0] != null));
        return result[0];
    }

    @Test
    public void loginGetsAnAccessTokenFromTheConfiguredDomain() throws Exception {
        configure("pk_celtic_hotel");
        assertTrue(login("rt_guest_ann"));
        assertEquals(mBackend.url(), UrlConfiguration.getInstance().getMainUrl());
        assertEquals("ann", mBackend.verifyAccessToken(Networking.sInstance.sAccessToken).get("sub").getAsString());
        assertTrue(Session.getInstance().isLoggedIn());
    }

    @Test
    public void loginFailsForAnUnknownKeyOrAWrongRefreshToken() throws Exception {
        configure("pk_unknown");
        assertFalse(login("rt_guest_ann"));
        Networking.sInstance = null;
        configure("pk_celtic_hotel");
        assertFalse(login("rt_wrong"));
        assertFalse(Session.getInstance().isLoggedIn());
    }

    @Test
    public void loginWithoutRefreshTokenGetsOneFirst() throws Exception {
        configure("pk_celtic_hotel");
        assertTrue(login(null));
        assertTrue(Session.getInstance().isLoggedIn());
    }

    @Test
    public void expiredTokenLogsInAgainAndRepeatsTheRequest() throws Exception {
        mBackend.handle("/test/needs-token", call -> {
            JsonObject claims = call.accessToken();
            if (claims != null) claims.addProperty("item", call.params.get("item"));
            if (claims != null) call.json(200, claims);
        });
        configure("pk_celtic_hotel");
        assertTrue(login("rt_guest_ann"));
        String expired = mBackend.issueAccessToken("ann", "pk_celtic_hotel", -60);
        Session.getInstance().setAccessToken(expired);
        Map<String, String> params = new HashMap<>();
        params.put("item", "7");
        JsonObject[] reply = new JsonObject[1];
        Networking.sInstance.request(new NetworkObject(mBackend.url() + "/test/needs-token", 0, params, null, false),
                new OnResponseListener() {
                    @Override
                    public void onSuccess(JsonObject object) {
                        reply[0] = object;
                    }

                    @Override
                    public void onFail(int statusCode, String reason) {
                        reply[0] = new JsonObject();
                    }
                });
        assertTrue(AppHarness.await(() -> reply[0] != null));
        assertEquals("7", reply[0].get("item").getAsString());
        assertNotEquals(expired, Networking.sInstance.sAccessToken);
    }

    @Test
    public void logoutClearsTheTokensAndTellsTheListeners() throws Exception {
        configure("pk_celtic_hotel");
        assertTrue(login("rt_guest_ann"));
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
        Session.getInstance().setCheckoutSessionListener(listener);
        Session.getInstance().setDineSessionListener(listener);
        Session.getInstance().logout();
        assertFalse(Session.getInstance().isLoggedIn());
        assertEquals("", Networking.sInstance.sRefreshToken);
        assertEquals(2, logouts[0]);
    }
}
