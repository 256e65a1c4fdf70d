/*
 * Abstract base for per-type payment method factories, each supplying the fragments, buttons, card
 * fragment and success text for one PaymentMethodType and reporting back through a
 * PaymentMethodFactoryListener.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.app.Activity;
import android.view.View;

import com.albelia.mycheck_core.util.PaymentMethodType;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.card.CardFragment;

/**
 * Defines how a factory for a specific PaymentMethodType is to behave.
 */
public abstract class PaymentMethodFactory {

    public abstract void getRequiredFragment(Activity activity);

    public abstract View getPaymentMethodFragmentButton(Activity activity);

    public abstract View getCheckoutFragmentButton(Activity activity);

    public abstract CardFragment getCardFragment(PaymentMethodData paymentMethodData);

    public abstract PaymentMethodType getType();

    public abstract void setPaymentMethodFactoryListener(PaymentMethodFactoryListener paymentMethodFactoryListener);

    public abstract String getAddPaymentMethodSuccessText();

    /**
     * Hashing and equality both derive from getType(), so two factories for the same type are
     * equal and a hash-based set holds at most one per type.
     */
    @Override
    public int hashCode() {
        return getType().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return (hashCode() == o.hashCode());
    }

}
