package com.albelia.mycheck_core.util;

/**
 * Told when the session logs in (after an access token is parsed) and when it logs out.
 */
public interface SessionListener {
    void onLogin();

    /**
     * Called when the session logs out.
     */
    void onLogout();
}
