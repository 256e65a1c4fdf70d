/*
 * Mutable holder for one card's details, with each value set and read through its own accessor
 * pair and no checks or formatting. The expiry is kept as separate month and year strings. Every
 * string field starts null until its setter runs. Callers fill it step by step and read it back
 * field by field.
 */
package com.albelia.mycheck_wallet_ui.creditcard.util;

/**
 * A card as the forms collect it, on its way to the wallet.
 */
public class CreditCardDetails {
    private String rawNumber;
    private String cvc;
    private String expireMonth;
    private String expireYear;
    private String zip;
    private String type;
    /**
     * Starts false, so a card counts as not single-use unless setSingleUse(true) is called; note
     * that the getter is named getSingleUse, not isSingleUse.
     */
    private boolean singleUse;

    public String getRawNumber() {
        return rawNumber;
    }

    public void setRawNumber(String rawNumber) {
        this.rawNumber = rawNumber;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public String getExpireYear() {
        return expireYear;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getSingleUse() {
        return singleUse;
    }

    public void setSingleUse(boolean singleUse) {
        this.singleUse = singleUse;
    }
}
