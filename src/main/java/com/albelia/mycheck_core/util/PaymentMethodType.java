package com.albelia.mycheck_core.util;

/**
 * The kind of a payment method: a source of "BRAINTREE" is PayPal, any other a credit card.
 */
public enum PaymentMethodType {
    CREDIT_CARD,
    /**
     * Used for a source of "BRAINTREE". Every other source is CREDIT_CARD.
     */
    PAYPAL
}
