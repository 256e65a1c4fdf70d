/*
 * Holds the four fields of the card form as entered, all fixed at construction; nothing checks,
 * trims or formats them.
 */
package com.albelia.mycheck_wallet_ui.creditcard.library;

/**
 * The card form's fields as typed.
 */
public class CreditCard {
    private final String number;
    private final String expDate;
    private final String securityCode;
    private final String zip;

    public CreditCard(String number, String expDate, String securityCode, String zip) {
        this.number = number;
        this.expDate = expDate;
        this.securityCode = securityCode;
        this.zip = zip;
    }
}
