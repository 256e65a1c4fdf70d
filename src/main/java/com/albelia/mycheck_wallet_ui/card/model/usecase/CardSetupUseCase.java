/*
 * Defines the request and response values for a UseCase subclass. The request wraps a payment
 * method and exposes its issuer, default and single-use values by delegating to it on each call.
 * The response wraps a payment method too, and its equality and hash come from that payment
 * method's own equals and hashCode.
 */
package com.albelia.mycheck_wallet_ui.card.model.usecase;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.util.UseCase;

public class CardSetupUseCase extends UseCase<CardSetupUseCase.RequestValues, CardSetupUseCase.ResponseValue> {

    public static final class RequestValues implements UseCase.RequestValues {

        private PaymentMethodData mPaymentMethodData;

        /**
         * Stores the reference without a null check; every getter except getPaymentMethod
         * dereferences it.
         */
        public RequestValues(PaymentMethodData paymentMethodData) {
            mPaymentMethodData = paymentMethodData;
        }

        public String getIssuerFull() {
            return mPaymentMethodData.getIssuerFull();
        }

        public boolean isDefaultPaymentMethod() {
            return mPaymentMethodData.getIsDefault();
        }


        public boolean isSingleUse() {
            return mPaymentMethodData.getIsSingleUse();
        }

        public PaymentMethodData getPaymentMethod() {
            return mPaymentMethodData;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private PaymentMethodData mPaymentMethodData;

        /**
         * Null is accepted here; equals and hashCode below handle a null payment method
         * explicitly.
         */
        public ResponseValue(PaymentMethodData paymentMethodData) {
            mPaymentMethodData = paymentMethodData;
        }

        public PaymentMethodData getPaymentMethodData() {
            return mPaymentMethodData;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResponseValue that = (ResponseValue) o;

            // Two responses are equal when both wrap null or when PaymentMethodData.equals says
            // their payment methods match, so the result depends on how that class defines
            // equality.
            return mPaymentMethodData != null ? mPaymentMethodData.equals(that.mPaymentMethodData) : that.mPaymentMethodData == null;
        }

        @Override
        public int hashCode() {
            // Returns 0 for a null payment method, which keeps it consistent with equals treating
            // two nulls as equal.
            return mPaymentMethodData != null ? mPaymentMethodData.hashCode() : 0;
        }
    }
}
