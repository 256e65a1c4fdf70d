/*
 * Sends the SDK's API calls through one shared Volley queue and holds the session state they need:
 * the access and refresh tokens, the publishable key, the server type and a per-instance session
 * UUID. request takes the caller's params and a copy of its headers and adds the access token as a
 * param and the UUID and SDK level as headers. It then sends either a StringRequest, with params
 * in the query string for GET and returned from getParams otherwise, or a JsonObjectRequest with
 * params as a JSON body. Both paths hand a successful response to the OnResponseListener as a Gson
 * JsonObject and route failures through onError, which maps them to a code and message and, for
 * code 121, logs in again through Session and resends the same request. getConfigurations chooses
 * the configurations URL for the current server type before sending GetConfigurations.
 */
package com.albelia.mycheck_core.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.albelia.mycheck_core.R;
import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.methods.GetConfigurations;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.data.NetworkObject;
import com.albelia.mycheck_core.data.VolleyErrorResponse;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.interfaces.RequestInterface;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Networking implements RequestInterface {

    //constant
    private static final String OSVersion = "device";
    /**
     * Header names: X_UUID carries sessionUUID, and OSVersion, whose value is "device", carries
     * Build.VERSION.SDK_INT.
     */
    private static final String X_UUID = "X-Uuid";
    /**
     * Set by the first getInstance call; Session reads and writes the token and key fields on this
     * shared instance.
     */
    public static Networking sInstance;
    //properties
    public RequestInterface mNetworking;
    public Context mContext;
    public String mUrl;
    public JsonObject sConfiguration = null;
    /**
     * Added to each request as the accessToken param when non-empty; Session sets it, and logout
     * resets it to an empty string.
     */
    public String sAccessToken = "";
    public String sPublishableKey = "";
    /**
     * Used by onError to log in again when a request fails with code 121.
     */
    public String sRefreshToken = "";
    /**
     * Null until Session.configure stores it; getConfigurations chooses a URL only when it is set.
     */
    public Session.ServerType sServerType;
    /**
     * The listeners waiting for the configurations request in flight (see GetConfigurations).
     */
    public Stack<OnResponseListener> sAwaitingConfigureResponseStack = new Stack<>();
    private ApiRequestsQueue mApiRequestsQueue;
    /**
     * Working maps for the request being prepared; request replaces both at its start, and
     * addParams and addHeader write into whichever maps are current at that moment.
     */
    private Map<String, String> mParams;
    private Map<String, String> mHeaders;
    /**
     * Created on the first request and then sent unchanged on every later request from this
     * instance.
     */
    private String sessionUUID;

    public Networking(Context context) {
        mNetworking = this;
        mApiRequestsQueue = ApiRequestsQueue.getInstance(context);
        mContext = context.getApplicationContext();
        mParams = new HashMap<>();
        mHeaders = new HashMap<>();
    }

    //singleton
    public static Networking getInstance(Context context) {
        // The context matters only on the first call, which builds this instance and the shared
        // ApiRequestsQueue; later calls ignore it.
        if (sInstance == null) {
            sInstance = new Networking(context);
        }
        return sInstance;
    }

    //request:
    @Override
    public void request(final NetworkObject networkObject, final OnResponseListener listener) {
        //prepare parmas
        // When the caller supplies params, that map itself becomes mParams, so the default
        // params added below are written into the caller's map; each request keeps its own map.
        mParams = networkObject.getParams() != null ? networkObject.getParams() : new HashMap<String, String>();
        // Held in final locals because the anonymous request reads them later, when mParams and
        // mHeaders may already point at another request's maps.
        final Map<String, String> params = mParams;
        //prepare headers
        // Each request keeps its own copy of the caller's headers, with the defaults added below.
        mHeaders = networkObject.getHeaders() != null ? new HashMap<>(networkObject.getHeaders()) : new HashMap<String, String>();
        final Map<String, String> headers = mHeaders;

        //prepare params & headers - ADD DEFAULTS
        addDefaultParams();
        addDefaultHeaders();

        //prepare url
        mUrl = networkObject.getURL();
        StringBuilder sb = new StringBuilder(mUrl);
        // For GET, params go into the query string with their values URL encoded; null values become
        // empty, e.g. {a=1 2, b=null} gives url?a=1%202&b=.
        if (networkObject.getApiRequestsType() == Request.Method.GET) {
            // Counts only the first entry, which gets "?"; each later entry gets "&".
            int i = 0;
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (i != 0) {
                    sb.append("&");
                } else {
                    sb.append("?");
                    i++;
                }
                String value = (entry.getValue() == null ? "" : entry.getValue());
                sb.append(entry.getKey()).append("=").append(Uri.encode(value));
            }
        }
        // For methods other than GET this is just the base URL, and the params travel through
        // getParams instead.
        String request = sb.toString();
        // the full request URL may carry the access token, so only the base URL is logged
        Log.v("APIMethod", "request = " + mUrl);

        // #STRING_REQUEST
        if (!networkObject.isJsonRequest()) {
            StringRequest stringRequest = new StringRequest(networkObject.getApiRequestsType(),
                    request,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // onSuccess is called inside the try, so an exception thrown by the
                            // listener itself also ends in onFail with code 0 and the general
                            // error text, as does a body Gson cannot parse into a JsonObject.
                            try {
                                JsonObject json = new Gson().fromJson(response.toString(), JsonObject.class);
                                listener.onSuccess(json);
                            } catch (Exception e) {
                                if (listener != null)
                                    listener.onFail(0, mContext.getString(R.string.general_error));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onError(error, networkObject, listener);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // A not-modified response becomes an error that carries the response, so
                    // onError sees status 304 and, with no parseable body, reports onFail(304,
                    // "").
                    if (response.notModified) {
                        return Response.error(new VolleyError(response));
                    }
                    String parsed;
                    try {
                        // Decodes with the charset from the Content-Type header, where Volley
                        // falls back to ISO-8859-1, and uses the platform default when that
                        // charset is unsupported.
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }
                    // Cache headers are parsed, but setShouldCache(false) below keeps the response
                    // out of the cache.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            };

            // Set timeout
            int socketTimeout = 25000;//25 seconds
            // Each first attempt allows 25000 ms; with Volley's default of one retry and a backoff
            // multiplier of 1, the retry allows 25000 + 25000 × 1 = 50000 ms, so a silent server
            // fails after about 75 seconds.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            /* Add the request to the queue */
            mApiRequestsQueue.addToRequestQueue(stringRequest.setShouldCache(false), mUrl);
        }
        // #JSON_REQUEST
        else {
            JSONObject postParams = new JSONObject();

            // Each param becomes a string field of the JSON body; map keys are unique, so
            // accumulate never turns a value into an array.
            for (String key : mParams.keySet()) {
                String value = mParams.get(key);
                try {
                    postParams.accumulate(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSONException nothing is queued and the listener is not called.
                    return;
                }
            }
            // only the parameter names are logged, the values may contain the access token
            Log.d(VolleyLog.TAG, "JSON POST PARAMS = " + mParams.keySet());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    networkObject.getApiRequestsType(),
                    mUrl,
                    postParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Re-serializes the org.json response so the listener gets a Gson
                            // JsonObject, the same type as on the string path.
                            JsonObject json = new Gson().fromJson(response.toString(), JsonObject.class);
                            listener.onSuccess(json);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onError(error, networkObject, listener);
                }
            }

            ) {
                // Returns an empty map, so the X-Uuid and device headers prepared above are not
                // sent with JSON requests.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<>();
                }
            };

            // Set timeout
            int socketTimeout = 25000;//25 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);

            // Adding request to request stackQueue
            mApiRequestsQueue.addToRequestQueue(jsonObjectRequest.setShouldCache(false), mUrl);
        }
    }

    /**
     * The switch writes the shared static GetConfigurations.sUrl, which UrlConfiguration.onServer
     * then rewrites; when no server type is set, whatever URL is already in sUrl is used. The
     * listener may be null, as it is from Session.configure.
     */
    public void getConfigurations(Context context, OnGetConfigurationsListener listener) {
        if(sServerType != null) {
            switch (sServerType) {
                case PROD:
                    GetConfigurations.sUrl = "https://api.vendor.example/users/api/v2/business/configurations";
                    break;
                case TEST:
                    GetConfigurations.sUrl = "https://api-test.vendor.example/users/api/v2/business/configurations";
                    break;
                case SANDBOX:
                    GetConfigurations.sUrl = "https://api-sandbox.vendor.example/users/api/v2/business/configurations";
                    break;
                default:
                    break;
            }
            GetConfigurations.sUrl = UrlConfiguration.onServer(GetConfigurations.sUrl);
        }

        new GetConfigurations(context.getApplicationContext(), listener).makeRequest();
    }

    private void onError(VolleyError error, final NetworkObject networkObject, final OnResponseListener listener) {
        NetworkResponse response = error.networkResponse;
        int code;
        String errorMessage = "";
        // A parsed response body overrides the HTTP status: for example, HTTP 400 with a body
        // whose code is 121 goes to the re-login case, and the body's message replaces Volley's
        // unless it is empty.
        if (response != null) {
            code = error.networkResponse.statusCode;
            Log.i("APIMethod", "error = " + code);
            VolleyErrorResponse data = parseNetworkResponseData(response);
            if (data != null) {
                code = data.getCode();
                errorMessage = error.getMessage();
                errorMessage = TextUtils.isEmpty(data.getMessage()) ? errorMessage : data.getMessage();
            }
            switch (code) {
                case 121:
                    // Logs in again with the stored refresh token and, on success, resends the
                    // same networkObject to the same listener; request rebuilds the default params
                    // then, so the resent request uses sAccessToken as it is at that moment.
                    Session.getInstance().login(sRefreshToken, new Session.OnLoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            request(networkObject, listener);
                        }

                        @Override
                        public void onLoginError(int code, String error) {
                            // A failed re-login passes the login error's code and message to the
                            // original listener.
                            listener.onFail(code, error);
                        }
                    });
                    break;
                case 304:
                    listener.onFail(304, "");
                    break;
                default:
                    listener.onFail(code, errorMessage);
            }
        }
        else {
            // An error without a NetworkResponse, such as a Volley timeout or a missing
            // connection, is reported as code 150.
            listener.onFail(150, "No network response");
        }
    }

    private void addParams(String key, String value) {
        if (value == null) {
            value = "";
        }

        mParams.put(key, value);
    }

    private void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * The SDK level is sent as its decimal string, for example 30 becomes "30".
     */
    private void addHeader(String key, int value) {
        mHeaders.put(key, String.valueOf(value));
    }

    private void addDefaultParams() {
        if (!TextUtils.isEmpty(sAccessToken)) {
            addParams("accessToken", sAccessToken);
        }
    }

    private void addDefaultHeaders() {
        if (sessionUUID == null || sessionUUID.isEmpty()) {
            sessionUUID = UUID.randomUUID().toString();
        }
        addHeader(X_UUID, sessionUUID);
        addHeader(OSVersion, Build.VERSION.SDK_INT);
    }

    /**
     * Reads the body with the platform default charset and returns null when Gson throws or finds
     * no content; onError then keeps the HTTP status and an empty message.
     */
    private VolleyErrorResponse parseNetworkResponseData(NetworkResponse response) {
        VolleyErrorResponse data = null;
        try {
            String responseString = new String(response.data);
            Gson gson = new Gson();
            data = gson.fromJson(responseString, VolleyErrorResponse.class);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Reports the result of the configurations fetch; Session.login goes on to DoLogin only from
     * onGetConfigurationsSuccess.
     */
    public interface OnGetConfigurationsListener {
        void onGetConfigurationsSuccess();

        void onGetConfigurationsError(int code, String error);
    }

}
