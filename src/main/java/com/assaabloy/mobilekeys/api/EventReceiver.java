package com.assaabloy.mobilekeys.api;

/** Receives the events the SDK's event bus delivers for the classes it registered for. */
public interface EventReceiver {
    /**
     * Each event arrives typed as Object, so the receiver casts it to the class it registered for.
     */
    void onEvent(Object event);
}
