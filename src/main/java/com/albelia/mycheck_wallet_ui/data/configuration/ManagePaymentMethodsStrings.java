package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Texts of the payment-methods screen, from the language file.
 */
public class ManagePaymentMethodsStrings {
    /**
     * Filled from the language file by name, with no setters. A field is null for any key the file
     * lacks.
     */
    private String cardAcceptedWallet;
    private String otherPaymentMethodsHeader;
    private String header;
    private String add;
    private String addCard;
    private String errorDeleteCardOpenOrder;
    private String notStoreCard;

    public String getCardAcceptedWallet() {
        return cardAcceptedWallet;
    }

    public String getOtherPaymentMethodsHeader() {
        return otherPaymentMethodsHeader;
    }

    public String getHeader() {
        return header;
    }

    public String getAdd() {
        return add;
    }

    public String getAddCard() {
        return addCard;
    }

    public String getErrorDeleteCardOpenOrder() {
        return errorDeleteCardOpenOrder;
    }

    public String getNotStoreCard() {
        return notStoreCard;
    }
}
