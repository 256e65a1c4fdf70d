/*
 * Provides a security-code field capped at four characters until setType replaces the cap with the
 * length for a card type. Any code of three or more characters is marked valid and reported to the
 * delegate on every such change.
 */
package com.albelia.mycheck_wallet_ui.creditcard.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil;

public class SecurityCodeText extends CreditEntryFieldBase {

	private CreditCardUtil.CardType type;
	private int length;

	public SecurityCodeText(Context context) {
		super(context);
	}

	public SecurityCodeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SecurityCodeText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void init(boolean isInPaymentMethod) {
		super.init(isInPaymentMethod);
		// The cap applies until setType swaps in a type-specific filter, replacing the whole
		// filter array.
		length = 4;
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length), });
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Nothing to do
	}

	@Override
	public void afterTextChanged(Editable text) {
		hideAsteriks();
		String code = text.toString();
		// Three characters pass even when the cap is four, and the delegate is notified on each
		// qualifying edit. For example, typing "1234" notifies once at "123" and again at "1234".
		if (code.length() >= 3) {
			delegate.onSecurityCodeValid();
			setValid(true);
		} else {
			setValid(false);
		}
	}

	public CreditCardUtil.CardType getType() {
		return type;
	}

	public void setType(CreditCardUtil.CardType type) {
		this.type = type;
		// The length comes from CreditCardUtil for the given type; the new filter replaces any
		// filters set earlier.
		length = CreditCardUtil.securityCodeLength(type);
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length), });
	}
}
