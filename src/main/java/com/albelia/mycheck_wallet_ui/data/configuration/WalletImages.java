/*
 * Holds three image strings behind read-only getters; the empty constructor sets none of them, so
 * each stays null until its private field is assigned.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

public class WalletImages {
    private String Masterpass, Paypal, ViseCheckout;

    public WalletImages() {
    }

    public String getMasterpass() {
        return Masterpass;
    }

    public String getPayPal() {
        return Paypal;
    }

    public String getViseCheckout() {
        return ViseCheckout;
    }
}
