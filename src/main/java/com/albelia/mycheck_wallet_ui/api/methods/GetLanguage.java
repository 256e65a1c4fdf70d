/*
 * Fetches language strings from a URL and maps the JSON reply into LanguageData. makeRequest sends
 * a GET through the shared Networking instance. On success the reply is parsed: a parsed object
 * goes to the listener's success callback, while a parse or network failure goes to its error
 * callback. The result is also kept for getLanguageData, which returns null until a reply has been
 * parsed.
 */
package com.albelia.mycheck_wallet_ui.api.methods;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.data.NetworkObject;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.util.AnnotatedDeserializer;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.data.configuration.LanguageData;

public class GetLanguage {

    private Context mContext;
    private WalletUI.OnGetLanguageListener mOnGetLanguageListener;
    private LanguageData mLanguageData;
    private String mUrl;

    public GetLanguage(Context context, String url, WalletUI.OnGetLanguageListener onGetLanguageListener) {
        mContext = context.getApplicationContext();
        mOnGetLanguageListener = onGetLanguageListener;
        mUrl = url;
    }

    public LanguageData getLanguageData() {
        return mLanguageData;
    }

    public void makeRequest() {

        NetworkObject requestObject = new NetworkObject(mUrl, Request.Method.GET, null, null, false);

        Networking.getInstance(mContext).mNetworking.request(requestObject, new OnResponseListener() {
            @Override
            public void onSuccess(JsonObject response) {
                // A reply that arrives but cannot be mapped is reported as an error with code 145
                // and "Bad Json", never as success.
                if (GetLanguage.this.parse(response)) {
                    mOnGetLanguageListener.onGetLanguageSuccess(mLanguageData);
                } else {
                    mOnGetLanguageListener.onGetLanguageError(145, "Bad Json");
                }
            }

            @Override
            public void onFail(int code, String message) {
                mOnGetLanguageListener.onGetLanguageError(code, message);
            }
        });

    }

    /**
     * Returns false if Gson, getAsBoolean or the charset conversion throws; the exception itself
     * is dropped.
     */
    private boolean parse(JsonObject response) {
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(LanguageData.class, new AnnotatedDeserializer<LanguageData>()).create();

            // When is_portuguese is true, the JSON text is encoded as ISO-8859-1 bytes and decoded
            // as UTF-8 before parsing, so "Ã§" becomes "ç".
            if (response.has("is_portuguese")) {
                if (response.get("is_portuguese").getAsBoolean())
                    mLanguageData = gson.fromJson(new String(response.toString().getBytes("ISO-8859-1"), "UTF-8"), LanguageData.class);
            }

            // Falls back to parsing the JsonObject as received when the re-decoding branch left no
            // value.
            if (mLanguageData == null) {
                mLanguageData = gson.fromJson(response, LanguageData.class);
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
