/*
 * Provides a card-number input field that detects the card type once four or more characters are
 * present. It reformats the text for display and checks the number once it reaches the formatted
 * length expected for that type. A snapshot taken before each edit is put back when the type is
 * invalid or excluded by an optional filter. Results go to a delegate: type changes, a valid
 * number, and bad input. The delegate must be set through setDelegate before any text is entered.
 */
package com.albelia.mycheck_wallet_ui.creditcard.fields;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Toast;

import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil;

public class CreditCardText extends CreditEntryFieldBase {

    /**
     * Null while fewer than four characters are present; otherwise holds the last type accepted in
     * afterTextChanged.
     */
    private CreditCardUtil.CardType type;
    private CreditCardUtil.CreditCardFieldDelegate delegate;
    private CreditCardFilter mCreditCardFilter;

    public CreditCardText(Context context) {
        super(context);
    }

    public CreditCardText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Snapshot of the text before the current edit, restored by onInvalidCreditCardInsert when the
     * new text is rejected.
     */
    private String previousNumber;

    public CreditCardText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousNumber = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        hideAsteriks();
        String num = s.toString();
        if(num.length()>=4){
            //At a minimum we need 4 digits to determine card type
            CreditCardUtil.CardType newType = CreditCardUtil.findCardType(num);

            // An invalid type rejects the edit outright and restores the previous text before any
            // delegate type notification.
            if(newType.equals(CreditCardUtil.CardType.INVALID)){
                onInvalidCreditCardInsert();
                return;
            }

            // A null filter accepts every type; otherwise the type's string form from
            // cardTypeToString must be in the filtered set, and a miss both restores the previous
            // text and shows a short toast.
            if (mCreditCardFilter != null && !mCreditCardFilter.getFilteredCreditCardSet().contains(CreditCardUtil.cardTypeToString(newType))) {
                onInvalidCreditCardInsert();
                Toast.makeText(getContext(), R.string.card_not_supported, Toast.LENGTH_SHORT).show();
                return;
            }

            //Notify delegate that the card type changed
            delegate.onCardTypeChange(newType);
            type = newType;
            String formatedNumber = CreditCardUtil.formatForViewing(num, type);
            if (!num.equalsIgnoreCase(formatedNumber)) {
                // The listener is detached during setText so that writing the formatted text does
                // not re-enter afterTextChanged; it is reattached afterward and the caret is put
                // at the end.
                removeTextChangedListener(this);
                setText(formatedNumber);
                setSelection(formatedNumber.length());
                addTextChangedListener(this);
            }
            //Expected length of the formatted number for this card type
            int lengthForType = CreditCardUtil.lengthOfFormattedStringForType(type);

            //If the right length, check the number.
            if(formatedNumber.length() >= lengthForType){
                if(CreditCardUtil.isValidNumber(formatedNumber)){
                    delegate.onCreditCardNumberValid();
                    setValid(true);
                }else{
                    // A failed check is reported as bad input unless the type is VISA and the text
                    // is longer than the expected length. A longer VISA entry is only marked
                    // invalid, without a delegate call.
                    if(!type.equals(CreditCardUtil.CardType.VISA) || formatedNumber.length() <= lengthForType){
                        delegate.onBadInput(this);
                    }
                    setValid(false);
                }
            } else {
                setValid(false);
            }
        } else {
            //Card type is unknown
            if(type != null){
                type = null;
                delegate.onCardTypeChange(CreditCardUtil.CardType.INVALID);
                setValid(false);
            }
        }

    }

    /**
     * Restores the pre-edit snapshot with the listener detached, then places the caret at position
     * 3, or at the end if the restored text is shorter (for example at 2 for a two-character
     * text).
     */
    private void onInvalidCreditCardInsert() {
        removeTextChangedListener(this);
        setText(previousNumber);
        setSelection(Math.min(3, length()));
        addTextChangedListener(this);
        delegate.onBadInput(this);
        setValid(false);
    }

    @Override
    public CreditCardUtil.CreditCardFieldDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void setDelegate(CreditCardUtil.CreditCardFieldDelegate delegate) {
        // The base class keeps its own delegate field used by key and deletion handling, so both
        // must be set. Passing null throws on the focusOnField call, which asks the delegate to
        // focus this field as soon as it is attached.
        super.setDelegate(delegate);
        this.delegate = delegate;
        delegate.focusOnField(this);
    }

    public CreditCardUtil.CardType getType() {
        return type;
    }

    public void setCreditCardFilter(CreditCardFilter creditCardFilter){
        this.mCreditCardFilter = creditCardFilter;
    }
}
