/*
 * Shares one lazily created Volley RequestQueue built on the application context. Every request
 * added is tagged, with the given tag or the default TAG, so cancelPendingRequests can drop
 * matching requests by tag.
 */
package com.albelia.mycheck_core.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ApiRequestsQueue {
    //Properties
    public static final String TAG = "ApiRequest";
    private static ApiRequestsQueue mApiRequestsQueue;
    private RequestQueue mRequestQueue;
    private Context mContext;


    //Constructs
    public ApiRequestsQueue(Context context) {
        mContext = context.getApplicationContext();
    }


    //Methods
    public static ApiRequestsQueue getInstance(Context context) {
        if (mApiRequestsQueue == null) {
            mApiRequestsQueue = new ApiRequestsQueue(context);
        }
        return mApiRequestsQueue;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Volley.newRequestQueue creates the queue and starts it, so requests added through
            // the add methods run without a call to start.
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        return getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void start() {
        // Only getRequestQueue sets mRequestQueue, so this needs a prior getRequestQueue or add
        // call.
        mRequestQueue.start();
    }
}
