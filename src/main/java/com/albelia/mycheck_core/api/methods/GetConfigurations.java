/*
 * Loads the business configuration once and shares the result among concurrent callers.
 * makeRequest fails at once when the publishable key or server type is missing, and answers from
 * Networking's cached sConfiguration when one is present. Otherwise it pushes its listener on
 * Networking's shared waiting stack and sends a GET only for the first one. A parsed response sets
 * UrlConfiguration's main URL from Core's Domain and caches the raw JSON. All waiting listeners
 * are then popped and given the same success or failure, and the caller's listener is told last.
 */
package com.albelia.mycheck_core.api.methods;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.data.Configuration;
import com.albelia.mycheck_core.data.NetworkObject;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.util.AnnotatedDeserializer;

import java.util.HashMap;
import java.util.Map;

public class GetConfigurations {
    public static final String PRODUCTION = "https://prod.vendor.example/users/api/v2/business/configurations";

    public static final String SANDBOX = "https://sandbox.vendor.example/users/api/v2/business/configurations";

    public static final String TEST = "https://test.vendor.example/users/api/v2/business/configurations";

    /**
     * Static request URL read at each makeRequest; no code in this class assigns it, so it must be
     * set before any request.
     */
    public static String sUrl;
    private OnResponseListener mOnResponseListener;
    private Context mContext;
    private Networking.OnGetConfigurationsListener mOnGetConfigurationsListener;
    public static final String MISSING_PARAMS_ERROR = "Missing publishable key or server type";
    public static final int MISSING_PARAMS_ERROR_CODE = 1155;
    private Map<String, String> mParams;
    public JsonObject mConfigurationData;

    public GetConfigurations(Context mContext, Networking.OnGetConfigurationsListener listener) {
        this.mContext = mContext.getApplicationContext();
        mOnGetConfigurationsListener = listener;

        mParams = new HashMap<>();
        // The key is read at construction time, while the later empty-key check reads Networking
        // again, so the two can differ.
        mParams.put("publishable_key", Networking.getInstance(mContext).sPublishableKey);
        mParams.put("public_only", "1");
    }

    public void makeRequest() {
        final NetworkObject networkObject = new NetworkObject(sUrl, Request.Method.GET, mParams, null, false);

        mOnResponseListener = new OnResponseListener() {

            @Override
            public void onSuccess(JsonObject json) {
                // This listener leaves the stack first, so it is answered once, below.
                Networking.getInstance(mContext).sAwaitingConfigureResponseStack.remove(this);
                if (parse(json)) {
                    // Every other waiting listener gets the same result, once; each one's own
                    // onSuccess parses again.
                    clearAwaitingConfigureResponseStack(true, json);
                    if (mOnGetConfigurationsListener != null) {
                        mOnGetConfigurationsListener.onGetConfigurationsSuccess();
                    }
                } else {
                    clearAwaitingConfigureResponseStack(false, null, 145, "Bad Json");
                    if (mOnGetConfigurationsListener != null) {
                        mOnGetConfigurationsListener.onGetConfigurationsError(145, "Bad Json");
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String reason) {
                // Removed first, so the drain below cannot call this listener again.
                Networking.getInstance(mContext).sAwaitingConfigureResponseStack.remove(this);
                // Every waiting caller receives the same status and reason; this path also runs
                // for the missing-parameter check, which then fails any listeners already waiting.
                clearAwaitingConfigureResponseStack(false, null, statusCode, reason);
                if (mOnGetConfigurationsListener != null) {
                    mOnGetConfigurationsListener.onGetConfigurationsError(statusCode, reason);
                }
            }
        };

        // The check reads Networking's sServerType, while the request URL comes from this class's
        // static sUrl.
        if (TextUtils.isEmpty(Networking.getInstance(mContext).sPublishableKey)
                || Networking.getInstance(mContext).sServerType == null)
            mOnResponseListener.onFail(MISSING_PARAMS_ERROR_CODE, MISSING_PARAMS_ERROR);
        else if (Networking.getInstance(mContext).sConfiguration != null) {
            // A cached configuration is parsed again, which sets the main URL again and answers
            // any waiting listeners with it, all without a network call.
            mOnResponseListener.onSuccess(Networking.getInstance(mContext).sConfiguration);
        } else {
            // only the first waiting listener triggers the request; the rest are answered from the stack
            Networking.getInstance(mContext).sAwaitingConfigureResponseStack.push(mOnResponseListener);
            // Example: A pushes (size 1) and sends the request; B pushes (size 2) and returns. On
            // the response A removes itself and parses, then the drain pops B, whose own onSuccess
            // notifies B's caller before A's caller is notified.
            if (Networking.getInstance(mContext).sAwaitingConfigureResponseStack.size() > 1) return;
            Networking.getInstance(mContext).mNetworking.request(networkObject, mOnResponseListener);
        }
    }

    private boolean parse(JsonObject json) {
        try {
            Configuration config = new GsonBuilder()
                    .registerTypeAdapter(Configuration.class, new AnnotatedDeserializer<Configuration>())
                    .create()
                    .fromJson(json, Configuration.class);
            // A null Domain throws, and so does a missing config or core level reached through
            // getCore, so parse returns false in each case.
            if(config.getCore().getDomain() == null) {
                throw new Exception();
            }
            // An empty Domain passes the check above but is neither stored nor cached here, yet
            // parse still returns true.
            if (config != null && config.getCore() != null && !TextUtils.isEmpty(config.getCore().getDomain())) {
                UrlConfiguration.getInstance().setMainUrl(config.getCore().getDomain());
                // Caching the raw JSON makes later makeRequest calls answer from memory.
                Networking.getInstance(mContext).sConfiguration = json;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Pops until empty. A popped listener's own callback calls this method again on the same
     * stack, so the drain nests, yet each listener is popped and answered once.
     */
    private void clearAwaitingConfigureResponseStack(boolean isSuccess, JsonObject json, int errorCode, String reason) {
        OnResponseListener onResponseListener;
        while(!Networking.getInstance(mContext).sAwaitingConfigureResponseStack.empty()) {
            onResponseListener = Networking.getInstance(mContext).sAwaitingConfigureResponseStack.pop();
            if (isSuccess) {
                onResponseListener.onSuccess(json);
            } else {
                onResponseListener.onFail(errorCode, reason);
            }
        }
    }

    private void clearAwaitingConfigureResponseStack(boolean isSuccess, JsonObject json) {
        // The success path never reads the code or reason.
        clearAwaitingConfigureResponseStack(isSuccess, json, 0, "");
    }
}
