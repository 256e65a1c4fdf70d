/*
 * Bridges the Session singleton to JavaScript as SessionManager. configure selects the server and
 * also initialises the wallet UI, then login, token setting and logout all act on that same
 * session.
 */
package com.albelia.celtic;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_wallet_ui.WalletUI;

public class SessionManagerModule extends ReactContextBaseJavaModule {
    SessionManagerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SessionManager";
    }

    @ReactMethod
    public void configure(String clientId, String env) {
        Session.ServerType serverType;
        // Matching is exact and case-sensitive. "sandbox" and "test" pick those servers, and any
        // other value, including "Sandbox", selects PROD. A null env throws NullPointerException.
        switch (env) {
            case "sandbox":
                serverType = Session.ServerType.SANDBOX;
                break;
            case "test":
                serverType = Session.ServerType.TEST;
                break;
            default:
                serverType = Session.ServerType.PROD;
                break;
        }
        Session.getInstance().configure(getReactApplicationContext(), clientId, serverType);
        // Configure also the UI
        WalletUI.getInstance().config();
    }

    @ReactMethod
    public void login(String userAuthCode, Promise promise) {
        Session.getInstance().login(userAuthCode, new Session.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                promise.resolve(true);
            }

            @Override
            public void onLoginError(int errorCode, String errorDescription) {
                // A failed login resolves false rather than rejecting, so the error code and
                // description are dropped and JavaScript sees only a boolean.
                promise.resolve(false);
            }
        });
    }


    /**
     * Runs synchronously, so JavaScript receives the boolean directly instead of a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isLoggedIn() {
        return Session.getInstance().isLoggedIn();
    }

    @ReactMethod
    public void setAccessToken(String accessToken) {
        Session.getInstance().setAccessToken(accessToken);
    }

    @ReactMethod
    public void removeAccessToken() {
        Session.getInstance().logout();
    }
}
