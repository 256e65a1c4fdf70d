/*
 * Keeps one process-wide session object that runs SDK setup and login on top of the Networking
 * singleton, where the tokens, publishable key and server type are stored. configure has to run
 * before the other methods, since it stores the application context they all pass to
 * Networking.getInstance. Login goes from the publishable key to a refresh token through
 * ApiService, then a fresh configurations fetch, then a DoLogin request. logout clears both tokens
 * and notifies each registered SessionListener.
 */
package com.albelia.mycheck_core;

import android.content.Context;
import android.text.TextUtils;

import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.api.methods.DoLogin;
import com.albelia.mycheck_core.network.ApiService;
import com.albelia.mycheck_core.network.MycheckCallback;
import com.albelia.mycheck_core.network.data.RefreshTokenDTO;
import com.albelia.mycheck_core.util.SessionListener;

public class Session {
    public enum ServerType {
        PROD,
        SANDBOX,
        TEST
    }

    public interface OnLoginListener {
        void onLoginSuccess();

        void onLoginError(int code, String error);
    }
    /**
     * Created lazily by the first getInstance call and reused afterwards; the private constructor
     * leaves getInstance as the only way to get one.
     */
    private static Session sInstance;
    /**
     * Null until configure runs, and then holds the application context rather than the context
     * passed in.
     */
    public Context context;
    /**
     * Optional logout observers, one slot per feature; logout skips a null slot, and each setter
     * replaces the previous listener.
     */
    public SessionListener checkoutSessionListener;
    public SessionListener managePaymentMethodSessionListener;
    public SessionListener dineSessionListener;

    private Session() {
    }

    public static Session getInstance() {
        if (sInstance == null) {
            sInstance = new Session();
        }
        return sInstance;
    }

    public void configure(Context context, String publishableKey, ServerType serverType) {
        this.context = context.getApplicationContext();
        Networking.getInstance(context).sPublishableKey = publishableKey;
        Networking.getInstance(context).sServerType = serverType;
        // Runs after sServerType is set because getConfigurations picks its URL from it; with a
        // null listener, nothing is told the result of this fetch.
        Networking.getInstance(context).getConfigurations(context, null);
        ApiService.INSTANCE.init(serverType);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(Networking.getInstance(context).sAccessToken);
    }

    /**
     * The refresh token is stored first so Networking can reuse it for a later re-login; DoLogin
     * runs only after the configurations fetch succeeds, and the error path accepts a null
     * listener.
     */
    public void login(String refreshToken, OnLoginListener listener) {
        Networking.getInstance(context).sRefreshToken = refreshToken;
        Networking.getInstance(context).getConfigurations(context, new Networking.OnGetConfigurationsListener() {
            @Override
            public void onGetConfigurationsSuccess() {
                doLogin(context, refreshToken, listener);
            }

            @Override
            public void onGetConfigurationsError(int code, String error) {
                if (listener != null)
                    listener.onLoginError(code, error);
            }
        });
    }

    /**
     * Exchanges the stored publishable key for a refresh token through ApiService, then continues
     * with the two-argument login.
     */
    public void login(final OnLoginListener listener) {
        ApiService.INSTANCE.getRefreshToken(Networking.getInstance(context).sPublishableKey, new MycheckCallback<RefreshTokenDTO>() {
            @Override
            public void onSuccess(RefreshTokenDTO result) {
                login(result.getRefreshToken(), listener);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                listener.onLoginError(errorCode, message);
            }
        });
    }

    public void setAccessToken(String accessToken) {
        Networking.getInstance(context).sAccessToken = accessToken;
    }

    /**
     * Both tokens are cleared before any listener runs, so isLoggedIn already returns false inside
     * each onLogout.
     */
    public void logout() {
        Networking.getInstance(context).sAccessToken = "";
        Networking.getInstance(context).sRefreshToken = "";

        if(checkoutSessionListener != null)
            checkoutSessionListener.onLogout();

        if(managePaymentMethodSessionListener != null)
            managePaymentMethodSessionListener.onLogout();

        if(dineSessionListener != null)
            dineSessionListener.onLogout();
    }

    private void doLogin(Context context, final String refreshToken, final OnLoginListener listener) {
        new DoLogin(context, refreshToken, listener).makeRequest();
    }

    public void setCheckoutSessionListener(SessionListener listener) {
        this.checkoutSessionListener = listener;
    }

    public void setManagePaymentMethodSessionListener(SessionListener listener) {
        this.managePaymentMethodSessionListener = listener;
    }

    public void setDineSessionListener(SessionListener listener) {
        this.dineSessionListener = listener;
    }
}
