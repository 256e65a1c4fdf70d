/*
 * Pairs a list of payment methods with a list of gift cards. Equality and hashing look only at the
 * payment-method list, so two instances that differ only in gift cards compare equal.
 */
package com.albelia.mycheck_wallet.data;

import java.util.List;

public class PaymentMethodsData {
    private List<PaymentMethodData> PaymentMethods;
    private List<GiftCardData> giftcards;

    /**
     * Returns the stored list itself, which is null if nothing was set.
     */
    public List<PaymentMethodData> getPaymentMethods() {
        return PaymentMethods;
    }

    public List<GiftCardData> getGiftCards() {
        return giftcards;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentMethodsData that = (PaymentMethodsData) o;

        return PaymentMethods != null ? PaymentMethods.equals(that.PaymentMethods) : that.PaymentMethods == null;
    }

    @Override
    public int hashCode() {
        return PaymentMethods != null ? PaymentMethods.hashCode() : 0;
    }

    public void setGiftCards(List<GiftCardData> giftcards) {
        this.giftcards = giftcards;
    }

    /**
     * Keeps the caller's list, so later changes to it show through here and in equals.
     */
    public void setPaymentMethods(List<PaymentMethodData> paymentMethods) {
        PaymentMethods = paymentMethods;
    }
}
