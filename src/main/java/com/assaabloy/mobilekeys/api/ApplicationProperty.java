package com.assaabloy.mobilekeys.api;

/** A property the application reports to the TSM with the endpoint's own. */
public class ApplicationProperty {
    /**
     * PUSH_ID is the only key. The value is stored as given, null included.
     */
    public enum Key { PUSH_ID }

    private final Key key;
    private final String value;

    public ApplicationProperty(Key key, String value) {
        this.key = key;
        this.value = value;
    }

    public Key key() {
        return key;
    }

    public String value() {
        return value;
    }
}
