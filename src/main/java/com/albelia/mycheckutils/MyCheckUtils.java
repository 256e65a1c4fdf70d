package com.albelia.mycheckutils;

import android.util.Base64;

import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.api.methods.GetConfigurations;
import com.albelia.mycheck_core.util.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Login for the keys packages, through the session core: the same configurations, login request and
 * access token as SessionManager's. The session must have been configured with a context first.
 */
public class MyCheckUtils {
    private static MyCheckUtils sInstance;
    /**
     * Stays TEST until config picks another environment.
     */
    private Session.ServerType serverType = Session.ServerType.TEST;

    public static MyCheckUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MyCheckUtils();
        }
        return sInstance;
    }

    public void config(MyCheckUtilsApi.ENVIRONMENT environment, boolean debugMode) {
        switch (environment) {
            case PRODUCTION:
                serverType = Session.ServerType.PROD;
                break;
            case SANDBOX:
                serverType = Session.ServerType.SANDBOX;
                break;
            default:
                serverType = Session.ServerType.TEST;
        }
        // Sets the shared Logger flag, so it affects every user of Logger.
        Logger.DEBUG = debugMode;
    }

    /**
     * An access token is a JWT whose payload's exp claim (seconds since the epoch) says when it
     * expires; one that can't be read counts as expired.
     */
    public boolean isAccessTokenExpired(String accessToken) {
        try {
            // The payload is the middle dot-separated part, decoded as URL-safe Base64. A token
            // with no dot throws here, and the catch below treats it as expired.
            String payload = new String(Base64.decode(accessToken.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            // Milliseconds are cut to whole seconds. With exp 1000 and a current time of 1000.9 s,
            // the token already counts as expired.
            return claims.get("exp").getAsLong() <= System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Configures the session for this publishable key, logs in with the refresh token and hands on the new access token. */
    public void login(String publishableKey, String refreshToken, final LoginCallback callback) {
        final Session session = Session.getInstance();
        // Without a context, the failure goes to the callback instead of being thrown.
        if (session.context == null) {
            callback.onFailure(GetConfigurations.MISSING_PARAMS_ERROR_CODE, GetConfigurations.MISSING_PARAMS_ERROR, null);
            return;
        }
        // Every call reconfigures the shared session with this key and the chosen server.
        session.configure(session.context, publishableKey, serverType);
        session.login(refreshToken, new Session.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                // The token is read from Networking only after the login has succeeded.
                callback.onSuccess(Networking.getInstance(session.context).sAccessToken);
            }

            @Override
            public void onLoginError(int code, String error) {
                callback.onFailure(code, error, null);
            }
        });
    }
}
