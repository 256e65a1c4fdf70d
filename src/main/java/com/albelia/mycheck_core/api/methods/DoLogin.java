/*
 * Logs a user in with a refresh token. The constructor empties the shared access token in
 * Networking and builds the form parameters. makeRequest posts them to the login path on
 * UrlConfiguration's main URL. A response that parses stores the new access token, then Session's
 * checkout and payment-method listeners hear of it before the caller's listener does. Any failure
 * reaches only the caller's listener.
 */
package com.albelia.mycheck_core.api.methods;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.data.Login;
import com.albelia.mycheck_core.data.NetworkObject;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.util.AnnotatedDeserializer;

import java.util.HashMap;
import java.util.Map;

public class DoLogin {

    private Context mContext;
    private Map<String, String> mParams;
    private Session.OnLoginListener mOnLoginListener;

    public DoLogin(Context context, String refreshToken, Session.OnLoginListener onLoginListener) {
        // The application context is kept, so this object holds no reference to an activity.
        mContext = context.getApplicationContext();
        mOnLoginListener = onLoginListener;
        // The old token is dropped at once, so after a failed login Networking holds an empty
        // token, not a stale one.
        Networking.getInstance(context).sAccessToken = "";
        mParams = new HashMap<>();
        mParams.put("refreshToken", refreshToken);
        mParams.put("withMetadata", "1");
        // The publishable key is read now; a key set on Networking after construction is not sent.
        mParams.put("publishableKey", Networking.getInstance(context).sPublishableKey);
    }

    public void makeRequest() {
        // The main URL is set by GetConfigurations.parse, so configurations must have loaded
        // first; otherwise the concatenated string starts with the text null.
        NetworkObject networkObject = new NetworkObject(UrlConfiguration.getInstance().getMainUrl() + "/users/api/v1/login", Request.Method.POST, mParams, null, false);
        Networking.getInstance(mContext).mNetworking.request(networkObject, new OnResponseListener() {
            @Override
            public void onSuccess(JsonObject json) {
                if (parse(json)) {
                    if (Session.getInstance().checkoutSessionListener != null) {
                        Session.getInstance().checkoutSessionListener.onLogin();
                    }
                    if (Session.getInstance().managePaymentMethodSessionListener != null) {
                        Session.getInstance().managePaymentMethodSessionListener.onLogin();
                    }
                    mOnLoginListener.onLoginSuccess();
                } else {
                    // Code 145 marks a response that did not yield a Login with a readable token,
                    // the same code GetConfigurations uses for Bad Json.
                    mOnLoginListener.onLoginError(145, "Bad Json");
                }
            }

            @Override
            public void onFail(int statusCode, String reason) {
                mOnLoginListener.onLoginError(statusCode, reason);
            }
        });
    }

    private boolean parse(JsonObject json) {
        try {
            Login login = new GsonBuilder()
                    .registerTypeAdapter(Login.class, new AnnotatedDeserializer<Login>())
                    .create()
                    .fromJson(json, Login.class);
            Networking.getInstance(mContext).sAccessToken = login.getAccessToken();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
