package com.albelia.mycheck_wallet_ui_paypal.fragments;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.card.CardFragment;

/**
 * The card page of a PayPal account: CardFragment's page, which shows the account name for a
 * PayPal method, with the payment-methods screen's colours from the configuration.
 */
public class PayPalCardFragment extends CardFragment {

    public static PayPalCardFragment newInstance(PaymentMethodData paymentMethodData) {
        PayPalCardFragment fragment = new PayPalCardFragment();
        // Only the arguments CardFragment.newInstance built are copied over. The configuration
        // data must already be loaded, because the chain reads it without checks.
        fragment.setArguments(CardFragment.newInstance(paymentMethodData, WalletUI.getInstance().getConfigurationData()
                .getWallet().getWalletUI().getManagePaymentMethods().getManagePaymentMethodsColors()).getArguments());
        return fragment;
    }
}
