package com.albelia.mycheck_wallet_ui.creditcard.internal;

import com.albelia.mycheck_wallet_ui.creditcard.fields.CreditEntryFieldBase;

/**
 * Card number rules of the card forms: issuer detection from the number's prefix, grouping for
 * display, the Luhn check, the expiry date format and the security code length.
 */
public class CreditCardUtil {

    public enum CardType {
        VISA, MASTERCARD, AMEX, DISCOVER, DINER, JCB, MAESTRO, CHINA_UNIONPAY, INVALID
    }

    /**
     * What a card field reports to the form that holds it.
     */
    public interface CreditCardFieldDelegate {
        void onCardTypeChange(CardType type);

        void onCreditCardNumberValid();

        void onBadInput(CreditEntryFieldBase field);

        boolean focusOnFieldOnEnter(CreditEntryFieldBase field);

        void focusOnField(CreditEntryFieldBase field);

        void focusOnPreviousField(CreditEntryFieldBase field);

        void onExpirationDateValid();

        void onSecurityCodeValid();

        void onZipCodeValid();

        void backPressed();
    }

    private static String digits(String text) {
        // Null becomes empty, and every non-digit is removed, so "4111 1111" gives "41111111".
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    /**
     * The issuer of a number (spaces allowed) from its first four digits; INVALID for fewer
     * digits or an unknown prefix.
     */
    public static CardType findCardType(String number) {
        String n = digits(number);
        // Fewer than four digits cannot pick an issuer.
        if (n.length() < 4) {
            return CardType.INVALID;
        }
        // The strings hold only digits and are at least four long, so parseInt cannot throw here.
        int p2 = Integer.parseInt(n.substring(0, 2));
        int p3 = Integer.parseInt(n.substring(0, 3));
        int p4 = Integer.parseInt(n.substring(0, 4));
        // The tests run top down and the first match wins. For example, 6011 is DISCOVER and 6200
        // is CHINA_UNIONPAY before the catch-all for 6 gives MAESTRO.
        if (n.charAt(0) == '4') return CardType.VISA;
        if (p2 == 34 || p2 == 37) return CardType.AMEX;
        if ((p2 >= 51 && p2 <= 55) || (p4 >= 2221 && p4 <= 2720)) return CardType.MASTERCARD;
        if ((p3 >= 300 && p3 <= 305) || p2 == 36 || p2 == 38 || p2 == 39) return CardType.DINER;
        if (p4 >= 3528 && p4 <= 3589) return CardType.JCB;
        if (p4 == 6011 || (p3 >= 644 && p3 <= 649) || p2 == 65) return CardType.DISCOVER;
        if (p2 == 62) return CardType.CHINA_UNIONPAY;
        // Any number left that starts with 6 is MAESTRO; 6304, for example.
        if (p2 == 50 || (p2 >= 56 && p2 <= 58) || n.charAt(0) == '6') return CardType.MAESTRO;
        return CardType.INVALID;
    }

    /**
     * The issuer name the card filter and the wallet use.
     */
    public static String cardTypeToString(CardType type) {
        switch (type) {
            case VISA: return "visa";
            case MASTERCARD: return "mastercard";
            case AMEX: return "amex";
            case DISCOVER: return "discover";
            case DINER: return "dinersclub";
            case JCB: return "jcb";
            case MAESTRO: return "maestro";
            case CHINA_UNIONPAY: return "unionpay";
            default: return "invalid";
        }
    }

    private static int maxDigits(CardType type) {
        switch (type) {
            case AMEX: return 15;
            case DINER: return 14;
            case VISA:
            case MAESTRO: return 19;
            default: return 16;
        }
    }

    /**
     * Groups the digits as the card shows them: 4-6-5 for AMEX, 4-6-4 for Diners, else groups of
     * four; digits past the type's longest number are dropped.
     */
    public static String formatForViewing(String number, CardType type) {
        String n = digits(number);
        // Digits past the type's limit are cut, so 16 AMEX digits keep only the first 15.
        if (n.length() > maxDigits(type)) {
            n = n.substring(0, maxDigits(type));
        }
        // A space goes before each listed index. For example, "378282246310005" becomes "3782
        // 822463 10005".
        int[] breaks = (type == CardType.AMEX || type == CardType.DINER) ? new int[]{4, 10} : new int[]{4, 8, 12, 16};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n.length(); i++) {
            for (int b : breaks) {
                if (i == b) sb.append(' ');
            }
            sb.append(n.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Length of a complete number of this type as formatForViewing writes it.
     */
    public static int lengthOfFormattedStringForType(CardType type) {
        // Digits plus spaces: 15 + 2 = 17 for AMEX, 14 + 2 = 16 for Diners, and 16 + 3 = 19
        // otherwise.
        switch (type) {
            case AMEX: return 17;
            case DINER: return 16;
            default: return 19;
        }
    }

    /**
     * The Luhn check over the digits of a (formatted) number.
     */
    public static boolean isValidNumber(String formatted) {
        String n = digits(formatted);
        if (n.isEmpty()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            // Works from the right: every second digit is doubled, and 9 is taken off when it goes
            // above 9, so 7 gives 14, then 5.
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        // "4111 1111 1111 1111" sums to 30, so it is valid.
        return sum % 10 == 0;
    }

    /**
     * Writes typed digits as "MM/YY" (or "MM/YYYY"): a first digit above 1 becomes "0d/", the
     * slash follows a complete month. A month of 00 or above 12 keeps previousText.
     */
    public static String formatExpirationDate(String text, String previousText) {
        String n = digits(text);
        // At most six digits are kept: MMYYYY.
        if (n.length() > 6) {
            n = n.substring(0, 6);
        }
        if (n.length() >= 1 && n.charAt(0) > '1') {
            // "35" becomes "035", then "03/5". Formatting that result again gives the same text,
            // since it now starts with 0.
            n = "0" + n;
        }
        if (n.length() < 2) {
            // A lone 0 or 1 comes back as it is, with no slash yet.
            return n;
        }
        int month = Integer.parseInt(n.substring(0, 2));
        if (month < 1 || month > 12) {
            // For example, "13" or "00" returns previousText, which rejects the keystroke.
            return previousText;
        }
        // Exactly two digits give "MM/" with a trailing slash; "12" gives "12/".
        return n.substring(0, 2) + "/" + n.substring(2);
    }

    /**
     * Security code length: four digits for AMEX, three for the others.
     */
    public static int securityCodeLength(CardType type) {
        return type == CardType.AMEX ? 4 : 3;
    }
}
