/*
 * Checks that CreditCardUtil.findCardType picks the card type from the leading digits of the
 * number as typed, and that cardTypeToString names the Diners type "dinersclub".
 */
package com.albelia.mycheck_wallet_ui;

import static com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil.CardType.*;
import static com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CreditCardRulesTest {
    @Test
    public void cardTypeComesFromThePrefix() {
        // A space in the typed number does not stop detection.
        assertEquals(VISA, findCardType("4111 1"));
        assertEquals(AMEX, findCardType("3782"));
        assertEquals(MASTERCARD, findCardType("5555"));
        assertEquals(DINER, findCardType("3056"));
        assertEquals(JCB, findCardType("3530"));
        assertEquals(DISCOVER, findCardType("6011"));
        assertEquals(CHINA_UNIONPAY, findCardType("6212"));
        assertEquals(MAESTRO, findCardType("6759"));
        assertEquals(INVALID, findCardType("1234"));
        // Three digits of a visa prefix give INVALID, while "4111 1" above gives VISA.
        assertEquals(INVALID, findCardType("411"));
        assertEquals("dinersclub", cardTypeToString(DINER));
    }
}
