/*
 * Read-only holder of the checkout screen's eight texts, each returned unchanged and null if never
 * filled. Several keys share names with fields of CheckoutPageColors; those fields hold the colour
 * of the same text, while these hold its wording.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Texts of the checkout screen, from the language file.
 */
public class CheckoutPageStrings {
    private String checkoutSubHeader;
    private String notStoreCard;
    private String managePMButton;
    private String cardAccepted;
    private String pciNotice1;
    private String cardDropDownHeader;
    private String orAddCardWith;
    private String temporaryCard;

    public String getCheckoutSubHeader() {
        return checkoutSubHeader;
    }

    public String getNotStoreCard() {
        return notStoreCard;
    }

    public String getManagePMButton() {
        return managePMButton;
    }

    public String getCardAccepted() {
        return cardAccepted;
    }

    public String getPciNotice1() {
        return pciNotice1;
    }

    public String getCardDropDownHeader() {
        return cardDropDownHeader;
    }

    public String getOrAddCardWith() {
        return orAddCardWith;
    }

    public String getTemporaryCard() {
        return temporaryCard;
    }
}
