/*
 * Read-only holder of the add-card dialog's six colour strings: the do-not-store control, input
 * errors, hints, field text, and the apply button's background and text. The class never assigns a
 * field itself, so any colour left unset reads as null.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

/**
 * Colours of the add-card dialog, as colour strings.
 */
public class AddCreditColors {
    private String doNotStoreCardColor;
    private String inputError;
    private String hintTextColor;
    private String fieldText;
    private String applyBackgroundColor;
    private String applyButtonText;

    public String getDoNotStoreCardColor() {
        return doNotStoreCardColor;
    }

    public String getInputError() {
        return inputError;
    }

    public String getHintTextColor() {
        return hintTextColor;
    }

    public String getFieldText() {
        return fieldText;
    }

    public String getApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public String getApplyButtonText() {
        return applyButtonText;
    }
}
