/*
 * Groups the wallet's texts by screen: the add-card form, the payment-methods screen and checkout.
 * It also holds texts for third-party methods, of which only PayPal's add-success message exists.
 * Each getter returns its nested object as stored, or null if that section was never filled.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * The wallet's texts in one language, read from the language file the configuration names.
 */
public class LanguageData {
    private AddCreditStrings addCredit;
    private ManagePaymentMethodsStrings managePaymentMethods;
    private CheckoutPageStrings checkoutPage;
    private ThirdPartyPaymentMethods thirdPartyPaymentMethods;

    public AddCreditStrings getAddCredit() {
        return addCredit;
    }

    public ManagePaymentMethodsStrings getManagePaymentMethods() {
        return managePaymentMethods;
    }

    public CheckoutPageStrings getCheckoutPage() {
        return checkoutPage;
    }

    public ThirdPartyPaymentMethods getThirdPartyPaymentMethods() {
        return thirdPartyPaymentMethods;
    }

    public static class ThirdPartyPaymentMethods {
        /**
         * The capitalised field name is kept as it stands; getPayPal returns it unchanged.
         */
        private PayPalStrings PayPal;

        public PayPalStrings getPayPal() {
            return PayPal;
        }
    }

    public static class PayPalStrings {
        private String addPaymentMethodSuccess;

        public String getAddPaymentMethodSuccess() {
            return addPaymentMethodSuccess;
        }
    }
}
