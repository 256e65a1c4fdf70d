/*
 * Defines the request and response values for a UseCase subclass. The request bundles a payment
 * method with an OnCardsActions callback and answers the single-use, default and id questions by
 * asking the wrapped payment method. The response carries nothing.
 */
package com.albelia.mycheck_wallet_ui.card.model.usecase;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.util.OnCardsActions;
import com.albelia.mycheck_wallet_ui.util.UseCase;

public class CardClickActionUseCase extends UseCase<CardClickActionUseCase.RequestValues, CardClickActionUseCase.ResponseValue> {

    public static final class RequestValues implements UseCase.RequestValues {

        private PaymentMethodData mPaymentMethodData;
        private OnCardsActions mOnCardsActions;

        /**
         * Both references are stored without checks; a null payment method makes isSingleUse,
         * isDefaultPaymentMethod and getId throw when called.
         */
        public RequestValues(PaymentMethodData paymentMethodData, OnCardsActions onCardsActions) {
            mPaymentMethodData = paymentMethodData;
            mOnCardsActions = onCardsActions;
        }

        /**
         * Reads from the wrapped payment method on every call instead of caching a value at
         * construction.
         */
        public boolean isSingleUse() {
            return mPaymentMethodData.getIsSingleUse();
        }

        public boolean isDefaultPaymentMethod() {
            return mPaymentMethodData.getIsDefault();
        }


        public long getId() {
            return mPaymentMethodData.getId();
        }

        public PaymentMethodData getPaymentMethod() {
            return mPaymentMethodData;
        }

        public OnCardsActions getOnCardsActions() {
            return mOnCardsActions;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
