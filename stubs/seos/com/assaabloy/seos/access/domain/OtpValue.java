// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.domain;

/** A one-time password read from a key. */
public class OtpValue {
    private final String value;

    public OtpValue(String value) {
        this.value = value;
    }

    public String formatted() {
        return value;
    }
}
