/*
 * Read-only holder of seven issuer icon URLs for the card forms, with one getter per issuer; it
 * covers Maestro and JCB, which AcceptedCards lacks. The class never assigns its fields, so an
 * unset icon reads as null.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Icon URLs of the issuers in the card forms.
 */
public class AddCreditImages {
    private String amex;
    private String visa;
    private String mastercard;
    private String maestro;
    private String discover;
    private String dinersclub;
    private String JCB;

    public String getAmex() {
        return amex;
    }

    public String getVisa() {
        return visa;
    }

    public String getMastercard() {
        return mastercard;
    }

    public String getMaestro() {
        return maestro;
    }

    public String getDiscover() {
        return discover;
    }

    public String getDinersclub() {
        return dinersclub;
    }

    public String getJCB() {
        return JCB;
    }
}
