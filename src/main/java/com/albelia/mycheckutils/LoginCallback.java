package com.albelia.mycheckutils;

/** The result of MyCheckUtils.login: the new access token, or the login's error. */
public interface LoginCallback {
    void onSuccess(String accessToken);

    /**
     * From MyCheckUtils.login, info is always null.
     */
    void onFailure(int errorCode, String message, String info);
}
