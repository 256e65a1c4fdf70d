package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Calendar;

/** A key stored on the device: its label (the room), its reservation id and its validity. */
public class MobileKey {
    private final String label;
    private final String externalId;
    private final Calendar beginDate;
    private final Calendar endDate;
    /**
     * This field is not final, and only the listing constructor sets it; keys built from a label
     * and dates keep it null.
     */
    private Oid identifier;

    public MobileKey(String label, String externalId, Calendar beginDate, Calendar endDate) {
        this.label = label;
        this.externalId = externalId;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    /** A key as the Seos applet lists it: its ADF's identifier and metadata. */
    public MobileKey(Oid identifier, Metadata metadata) {
        // A listed key has no label, reservation id or dates, so those four getters return null
        // for it.
        this(null, null, null, null);
        this.identifier = identifier;
    }

    public Oid getIdentifier() {
        return identifier;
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
