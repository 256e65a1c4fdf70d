package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Which parts the wallet screens show: the credit card list and the "add card with" section.
 */
public class Components {
    /**
     * A key absent from the JSON leaves its flag false.
     */
    private boolean creditCard;
    private boolean addCardWith;

    public boolean getCreditCard() {
        return creditCard;
    }

    public boolean getAddCardWith() {
        return addCardWith;
    }
}
