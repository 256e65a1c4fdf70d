/*
 * Defines the request and response values for a UseCase subclass. The request bundles a payment
 * method with two edit-mode flags, the current state and the requested mode, and reads the default
 * flag from the payment method. The response carries nothing.
 */
package com.albelia.mycheck_wallet_ui.card.model.usecase;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.util.UseCase;

public class CardEditModeStateUseCase extends UseCase<CardEditModeStateUseCase.RequestValues, CardEditModeStateUseCase.ResponseValue> {

    public static final class RequestValues implements UseCase.RequestValues {

        private PaymentMethodData mPaymentMethodData;
        private boolean mIsInEditMode;
        private boolean mIsInEditModeCurrentState;

        /**
         * The current state is the second argument and the requested mode the third, the reverse
         * of the field order above; swapping the two booleans at a call site compiles but silently
         * exchanges their meanings.
         */
        public RequestValues(PaymentMethodData paymentMethodData, boolean isInEditModeCurrentState, boolean isInEditMode) {
            mPaymentMethodData = paymentMethodData;
            mIsInEditMode = isInEditMode;
            mIsInEditModeCurrentState = isInEditModeCurrentState;
        }

        /**
         * Delegates to the wrapped payment method at call time, so a null payment method throws
         * here.
         */
        public boolean isDefaultPaymentMethod() {
            return mPaymentMethodData.getIsDefault();
        }

        public PaymentMethodData getPaymentMethod() {
            return mPaymentMethodData;
        }

        public boolean isInEditMode() {
            return mIsInEditMode;
        }

        public boolean isInEditModeCurrentState() {
            return mIsInEditModeCurrentState;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
