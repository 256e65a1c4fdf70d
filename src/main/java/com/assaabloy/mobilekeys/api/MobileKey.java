package com.assaabloy.mobilekeys.api;

import java.util.Calendar;

/** A key stored on the device: its label (the room), its reservation id and its validity. */
public class MobileKey {
    private final String label;
    private final String externalId;
    private final Calendar beginDate;
    private final Calendar endDate;

    public MobileKey(String label, String externalId, Calendar beginDate, Calendar endDate) {
        this.label = label;
        this.externalId = externalId;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public String getLabel() {
        return label;
    }

    public String getExternalId() {
        return externalId;
    }

    public Calendar getBeginDate() {
        return beginDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
