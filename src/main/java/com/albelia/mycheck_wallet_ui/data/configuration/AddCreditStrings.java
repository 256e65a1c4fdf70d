/*
 * Read-only holder of the card forms' texts: a PCI notice, placeholders for number, CVV, date and
 * zip, the apply and cancel button labels, a success message and an error text. Each getter
 * returns its field exactly as stored. A text that was never filled reads as null, because the
 * class itself never assigns these fields.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Texts of the card forms, from the language file.
 */
public class AddCreditStrings {
    private String pciNotice2;
    private String cardNumPlaceHoldar;
    private String cvvPlaceholder;
    private String cardDatePlaceHoldar;
    private String zipPlaceHolder;
    private String applyAddingCardButton;
    private String cancelAddingCardButton;
    private String addCreditCardSuccessMessage;
    /**
     * A single general error text; the class holds no separate error message for each field.
     */
    private String error;

    public String getPciNotice2() {
        return pciNotice2;
    }

    public String getCardNumPlaceHoldar() {
        return cardNumPlaceHoldar;
    }

    public String getCvvPlaceholder() {
        return cvvPlaceholder;
    }

    public String getCardDatePlaceHoldar() {
        return cardDatePlaceHoldar;
    }

    public String getZipPlaceHolder() {
        return zipPlaceHolder;
    }

    public String getApplyAddingCardButton() {
        return applyAddingCardButton;
    }

    public String getCancelAddingCardButton() {
        return cancelAddingCardButton;
    }

    public String getAddCreditCardSuccessMessage() {
        return addCreditCardSuccessMessage;
    }

    public String getError() {
        return error;
    }
}
