/*
 * Sends one described request and reports its outcome to the listener.
 */
package com.albelia.mycheck_core.interfaces;

import com.albelia.mycheck_core.data.NetworkObject;

public interface RequestInterface {
    void request(NetworkObject networkObject, OnResponseListener onResponseListener);
}
