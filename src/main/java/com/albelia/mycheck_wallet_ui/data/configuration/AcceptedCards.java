/*
 * Read-only holder of one logo URL per accepted issuer, five in all. No code in the class assigns
 * these fields, so each getter returns null until something outside the class fills them.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Logo URLs of the accepted issuers.
 */
public class AcceptedCards {
    private String amex;
    private String dinersclub;
    private String discover;
    private String mastercard;
    private String visa;

    public String getAmex() {
        return amex;
    }

    public String getDinersclub() {
        return dinersclub;
    }

    public String getDiscover() {
        return discover;
    }

    public String getMastercard() {
        return mastercard;
    }

    public String getVisa() {
        return visa;
    }
}
