package com.albelia.mycheck_wallet_ui.creditcard.util;

import com.albelia.mycheck_wallet.data.PaymentMethodData;

/**
 * The card selected for payment, shared between WalletUI and its fragments.
 */
public interface IDefaultCardListener {
    /**
     * Implementations keep the card set here for getSelectedCard to return.
     */
    void setSelectedCard(PaymentMethodData card);

    PaymentMethodData getSelectedCard();
}
