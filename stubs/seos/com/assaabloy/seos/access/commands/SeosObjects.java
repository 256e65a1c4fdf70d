// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.commands;

/** The Seos objects the SDK reads, by name; data objects also by number. */
public final class SeosObjects {
    public static final SeosObjects ENDPOINT_PARAMETERS = new SeosObjects("ENDPOINT_PARAMETERS", -1);
    public static final SeosObjects OTP_VALUE = new SeosObjects("OTP_VALUE", -1);
    public static final SeosObjects OTP_COUNTER_VALUE = new SeosObjects("OTP_COUNTER_VALUE", -1);

    private final String name;
    private final int dataObjectId;

    private SeosObjects(String name, int dataObjectId) {
        this.name = name;
        this.dataObjectId = dataObjectId;
    }

    public static SeosObjects dataObject(int id) {
        return new SeosObjects("DATA_OBJECT", id);
    }

    public String name() {
        return name;
    }
}
