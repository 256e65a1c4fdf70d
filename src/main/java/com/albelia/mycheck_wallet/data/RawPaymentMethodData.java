/*
 * Wraps a single payment method under the field pm, which is marked with JsonRequired.
 */
package com.albelia.mycheck_wallet.data;

import com.albelia.mycheck_core.util.JsonRequired;

public class RawPaymentMethodData {
    @JsonRequired
    private PaymentMethodData pm;

    public PaymentMethodData getPaymentMethod() {
        return pm;
    }
}
