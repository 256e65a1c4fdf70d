package com.albelia.mycheck_wallet_ui;

import static com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil.CardType.*;
import static com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditCardRulesTest {
    @Test
    public void cardTypeComesFromThePrefix() {
        assertEquals(VISA, findCardType("4111 1"));
        assertEquals(AMEX, findCardType("3782"));
        assertEquals(MASTERCARD, findCardType("5555"));
        assertEquals(DINER, findCardType("3056"));
        assertEquals(JCB, findCardType("3530"));
        assertEquals(DISCOVER, findCardType("6011"));
        assertEquals(CHINA_UNIONPAY, findCardType("6212"));
        assertEquals(MAESTRO, findCardType("6759"));
        assertEquals(INVALID, findCardType("1234"));
        assertEquals(INVALID, findCardType("411"));
        assertEquals("dinersclub", cardTypeToString(DINER));
    }

    @Test
    public void numbersAreGroupedAndLuhnChecked() {
        assertEquals("4111 1111 1111 1111", formatForViewing("4111111111111111", VISA));
        assertEquals("3782 822463 10005", formatForViewing("378282246310005", AMEX));
        assertEquals(17, lengthOfFormattedStringForType(AMEX));
        assertTrue(isValidNumber("4111 1111 1111 1111"));
        assertFalse(isValidNumber("4111 1111 1111 1112"));
    }

    @Test
    public void expiryIsWrittenMonthSlashYear() {
        assertEquals("04/", formatExpirationDate("4", ""));
        assertEquals("12/27", formatExpirationDate("12/27", "12/2"));
        assertEquals("1", formatExpirationDate("13", "1"));
        assertEquals("12/2027", formatExpirationDate("12/20278", "12/2027"));
    }

    @Test
    public void securityCodeHasFourDigitsForAmexOnly() {
        assertEquals(4, securityCodeValid(AMEX));
        assertEquals(3, securityCodeValid(VISA));
    }
}
