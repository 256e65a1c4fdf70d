/*
 * Provides a postal-code field that accepts up to eight characters of text and counts as valid
 * once it has at least three characters, all of them letters, digits or spaces. Each valid state
 * is reported to the delegate.
 */
package com.albelia.mycheck_wallet_ui.creditcard.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZipCodeText extends CreditEntryFieldBase {

	public ZipCodeText(Context context) {
		super(context);
	}

	public ZipCodeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZipCodeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init(boolean isInPaymentMethod) {
		// super.init runs first because it sets a numeric input type and IME options, which the
		// lines below must then override for text entry.
		super.init(isInPaymentMethod);
		this.setInputType(InputType.TYPE_CLASS_TEXT);
		this.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.setSingleLine();
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8), });
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Nothing to do
	}

	@Override
	public void afterTextChanged(Editable text) {
		String zipcode = text.toString();
		// Matches any character other than a letter, digit or space, ignoring case, so find()
		// returning true means the input has a disallowed character. For example, "AB1 2C" is
		// valid and "12-345" is invalid.
		Pattern pRegAlphaNumeric = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
		Matcher m = pRegAlphaNumeric.matcher(zipcode);
		// Both rules must hold; "12" fails on length alone even though its characters are allowed.
		if ((zipcode.length() >= 3) && !m.find()) {
			delegate.onZipCodeValid();
			setValid(true);
		} else {
			setValid(false);
		}
	}
}
