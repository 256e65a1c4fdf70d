/*
 * Callback for one request: parsed JSON, or a status code and reason.
 */
package com.albelia.mycheck_core.interfaces;

import com.google.gson.JsonObject;

public interface OnResponseListener {
    void onSuccess(JsonObject object);
    void onFail(int statusCode, String reason);
}
