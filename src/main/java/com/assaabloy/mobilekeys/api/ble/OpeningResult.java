package com.assaabloy.mobilekeys.api.ble;

/** The outcome of a closed reader connection. */
public class OpeningResult {
    private final OpeningStatus openingStatus;

    private final String detail;
    private final OpeningType openingType;

    public OpeningResult(OpeningStatus openingStatus) {
        // Built from a status alone, the detail and opening type are both null.
        this(openingStatus, null, null);
    }

    public OpeningResult(OpeningStatus openingStatus, String detail, OpeningType openingType) {
        this.openingStatus = openingStatus;
        this.detail = detail;
        this.openingType = openingType;
    }

    /** What the reader reported beside the status, in hex. */
    public String getDetail() {
        return detail;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }
}
