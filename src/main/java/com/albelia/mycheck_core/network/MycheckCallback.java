/*
 * Result callback for ApiService calls: typed data, or a code and message.
 */
package com.albelia.mycheck_core.network;

public interface MycheckCallback<T> {
    void onSuccess(T data);

    void onFailure(int errorCode, String message);
}
