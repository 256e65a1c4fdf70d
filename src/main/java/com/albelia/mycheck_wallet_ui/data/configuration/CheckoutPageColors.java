/*
 * Read-only holder of the checkout screen's twenty-two colour strings. They cover the header,
 * separators and background, the apply and cancel buttons with their borders and texts, and the
 * input fields with their error and hint colours. They also cover the text of the sub-header,
 * payment-methods button, accepted-cards line, PCI notice and add-card-with line. Each getter
 * returns its field unchanged. The class never assigns a field, so a colour missing from its
 * source reads as null and must be handled by whoever turns the string into a colour.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Colours of the checkout screen, as colour strings such as "#FFFFFF".
 */
public class CheckoutPageColors {
    private String cardNameDropDownColor;
    private String notStoreCard;
    private String headerBackground;
    /**
     * Two separate separator colours, this one and topSeparator, read through separate getters, so
     * one can differ from the other.
     */
    private String seporator;
    private String topSeparator;
    private String background;
    /**
     * The apply button has three colours (border, fill and text), each read through its own
     * getter; the cancel button's three fields below follow the same pattern.
     */
    private String applyButBorder;
    private String applyBut;
    private String applyButtonText;
    private String cancelButBorder;
    private String cancelBut;
    private String cancelButtonText;
    private String fieldBorder;
    private String textField;
    private String errorInput;
    private String hintTextColor;
    private String headerTextColor;
    /**
     * Shares its name with the text key in CheckoutPageStrings; here it holds the colour of that
     * text, not its wording.
     */
    private String checkoutSubHeader;
    private String managePMButton;
    private String cardAccepted;
    private String pciNotice;
    private String orAddCardWith;

    public String getCardNameDropDownColor() {
        return cardNameDropDownColor;
    }

    public String getNotStoreCard() {
        return notStoreCard;
    }

    public String getHeaderBackground() {
        return headerBackground;
    }

    public String getSeporator() {
        return seporator;
    }

    public String getTopSeparator() {
        return topSeparator;
    }

    public String getBackground() {
        return background;
    }

    public String getApplyButBorder() {
        return applyButBorder;
    }

    public String getApplyBut() {
        return applyBut;
    }

    public String getApplyButtonText() {
        return applyButtonText;
    }

    public String getCancelButBorder() {
        return cancelButBorder;
    }

    public String getCancelBut() {
        return cancelBut;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getFieldBorder() {
        return fieldBorder;
    }

    public String getTextField() {
        return textField;
    }

    public String getErrorInput() {
        return errorInput;
    }

    public String getHintTextColor() {
        return hintTextColor;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getCheckoutSubHeader() {
        return checkoutSubHeader;
    }

    public String getManagePMButton() {
        return managePMButton;
    }

    public String getCardAccepted() {
        return cardAccepted;
    }

    public String getPciNotice() {
        return pciNotice;
    }

    public String getOrAddCardWith() {
        return orAddCardWith;
    }
}
