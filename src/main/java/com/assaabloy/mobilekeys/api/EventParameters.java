package com.assaabloy.mobilekeys.api;

/** Values an application adds to the SDK's analytics events. */
public interface EventParameters {
    /** A number of the application's own, or null. */
    Integer customEventValue();
}
