/*
 * Carries one request's URL, method, parameters, headers and JSON flag from the request classes to
 * RequestInterface.request. Fields are set only in the constructor, and the maps are kept as
 * passed, not copied.
 */
package com.albelia.mycheck_core.data;

import java.util.Map;

/**
 * Describes one request; the type is a Volley Request.Method, GET or POST as used by the callers.
 */
public class NetworkObject {

    private String mURL;
    private Map<String, String> mParams;
    /**
     * May be null; the shown callers pass null headers and false for the JSON flag.
     */
    private Map<String, String> mHeaders;
    private int mApiRequestsType;
    private boolean mJsonRequest;

    public NetworkObject(String URL, int apiRequestsType, Map<String, String> params, Map<String, String> headers, boolean isJsonRequest) {
        mURL = URL;
        mParams = params;
        mHeaders = headers;
        mJsonRequest = isJsonRequest;
        mApiRequestsType = apiRequestsType;
    }

    public String getURL() {
        return mURL;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean isJsonRequest() {
        return mJsonRequest;
    }

    public int getApiRequestsType() {
        return mApiRequestsType;
    }
}
