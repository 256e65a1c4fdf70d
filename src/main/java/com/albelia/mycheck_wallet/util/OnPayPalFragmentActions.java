/*
 * Callbacks a fragment uses to report an accepted payment method, a successful login, or a coded
 * error.
 */
package com.albelia.mycheck_wallet.util;

import com.albelia.mycheck_wallet.data.PaymentMethodData;

public interface OnPayPalFragmentActions {
    void onPaymentMethodAccepted(PaymentMethodData paymentMethodData);

    void onPayPalSuccessLogin();

    void onError(int errorCode, String errorMessage);
}
