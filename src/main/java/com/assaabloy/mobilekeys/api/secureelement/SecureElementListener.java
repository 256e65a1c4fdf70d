package com.assaabloy.mobilekeys.api.secureelement;

/** Told when the secure element's content changed. */
public interface SecureElementListener {
    /**
     * Carries no detail, so the listener must reread what changed.
     */
    void onSecureElementChange();
}
