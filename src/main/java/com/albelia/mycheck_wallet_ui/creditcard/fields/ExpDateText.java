/*
 * Provides an expiration-date field that reformats the text through
 * CreditCardUtil.formatExpirationDate on each change, passing the text from before the edit as a
 * reference. Formatted lengths 5 or 7 count as valid. Growing edits write the formatted text back
 * and may notify the delegate; shrinking edits only update the valid flag.
 */
package com.albelia.mycheck_wallet_ui.creditcard.fields;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil;

public class ExpDateText extends CreditEntryFieldBase {

    /**
     * Snapshot taken before each change and passed to the formatter as the previous text; it is
     * non-null by the time afterTextChanged reads it.
     */
    String previousString;

    public ExpDateText(Context context) {
        super(context);
    }

    public ExpDateText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpDateText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousString = s.toString();
    }

    @Override
    public void afterTextChanged(Editable text) {
        hideAsteriks();
        String original = text.toString();
        // Growing edits go down the formatting path. Equal or shorter text, such as a deletion,
        // takes the else branch.
        if (original.length() > previousString.length()) {
            // The listener is detached so that writing the formatted text does not re-trigger this
            // method.
            removeTextChangedListener(this);
            String s = CreditCardUtil.formatExpirationDate(text.toString(), previousString);
            this.setText(s);
            this.setSelection(s.length());
            addTextChangedListener(this);
            // Length 6 marks the field invalid without a bad-input report. A formatted result
            // shorter than what was typed also reports bad input. Any other length leaves the
            // valid flag as it was.
            if (s.length() == 5 || s.length() == 7) {
                delegate.onExpirationDateValid();
                setValid(true);
            } else if (s.length() < original.length() || s.length() == 6) {
                if (s.length() != 6) {
                    delegate.onBadInput(this);
                }
                setValid(false);
            }
        } else {
            // A lone separator left after deleting is erased entirely.
            if (text.toString().equals("/")) {
                text.clear();
            }
            // The formatted text is used only for its length here and is not written back. Length
            // 7 leaves the valid flag unchanged, while any length other than 5 or 7 makes it
            // false.
            String s = CreditCardUtil.formatExpirationDate(text.toString(), previousString);
            if (s.length() == 5) {
                setValid(true);
            } else if (s.length() != 7) {
                setValid(false);
            }

        }
    }
}
