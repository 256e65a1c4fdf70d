/*
 * Serves as the shared base for the card entry fields: numeric input, colors, key handling, and a
 * valid flag that subclasses set from their text watchers. Deleting in an empty field, or deleting
 * the last character, asks the delegate to move focus to the previous field. This is detected
 * through three routes: onTextChanged, hardware key events in onKey, and the BackInputConnection
 * wrapper around the soft keyboard's input connection. init must be called after construction to
 * attach the watcher and key listener; subclasses override it and call it first. The delegate may
 * be null; every call on it here is guarded.
 */
package com.albelia.mycheck_wallet_ui.creditcard.fields;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;
import com.albelia.mycheck_wallet_ui.util.McEditText;

public abstract class CreditEntryFieldBase extends McEditText implements TextWatcher, View.OnKeyListener, View.OnClickListener {

    /**
     * Subclasses call this without a null check in their watchers, so it must be set before text
     * changes reach them.
     */
    protected CreditCardUtil.CreditCardFieldDelegate delegate;
    private View mAsteriks;
    /**
     * Selects between the two text and default underline color schemes; set only through init.
     */
    private boolean isInPaymentMethod;
    /**
     * Colors set through the three-argument setDefaultLineColor are kept across calls; empty
     * arguments leave them unchanged.
     */
    private String underlineColor;
    private String redLineColor;

    public CreditEntryFieldBase(Context context) {
        super(context);
    }

    public CreditEntryFieldBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditEntryFieldBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: isInPaymentMethod is stored first because setFieldsTextColor reads it.
     */
    public void init(boolean isInPaymentMethod) {
        this.isInPaymentMethod = isInPaymentMethod;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(this);
        setFieldsTextColor();
        setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setHintTextColor(getResources().getColor(R.color.credit_card_hint_text_color));
        setOnKeyListener(this);
        setDefaultLineColor(isInPaymentMethod);
    }

    private void setFieldsTextColor() {
        if (isInPaymentMethod) {
            setTextColor(getResources().getColor(R.color.credit_card_text_color));
        } else {
            setTextColor(getResources().getColor(R.color.checkout_credit_card_fields_text_color));
        }
    }

    /**
     * Passing empty strings only reapplies previously stored colors, or the resource defaults if
     * none were stored.
     */
    public void setDefaultLineColor(boolean isInPaymentMethod) {
        setDefaultLineColor(isInPaymentMethod, "", "");
    }

    /**
     * Empty strings keep the colors stored earlier, so the one-argument overload only reapplies
     * them. The stored underlineColor tints the line in either mode; redLineColor is for errors.
     */
    public void setDefaultLineColor(boolean isInPaymentMethod, String redLineColor, String underlineColor) {
        if (!TextUtils.isEmpty(underlineColor)) {
            this.underlineColor = underlineColor;
        }
        if (!TextUtils.isEmpty(redLineColor)) {
            this.redLineColor = redLineColor;
        }
        if (isInPaymentMethod) {
            if (TextUtils.isEmpty(this.underlineColor)) {
                getBackground().setColorFilter(getResources().getColor(R.color.app_underline_color), PorterDuff.Mode.SRC_IN);
            } else {
                getBackground().setColorFilter(ColorUtil.parseColor(this.underlineColor), PorterDuff.Mode.SRC_IN);
            }
        } else {
            if (TextUtils.isEmpty(this.underlineColor)) {
                getBackground().setColorFilter(getResources().getColor(R.color.checkout_edit_box_stroke), PorterDuff.Mode.SRC_IN);
            } else {
                getBackground().setColorFilter(ColorUtil.parseColor(this.underlineColor), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Tints the underline with the stored error color, or the resource red if none was ever given.
     */
    public void setRedLineColor() {
        if (TextUtils.isEmpty(redLineColor)) {
            getBackground().setColorFilter(getResources().getColor(R.color.app_red_color), PorterDuff.Mode.SRC_IN);
        } else {
            getBackground().setColorFilter(ColorUtil.parseColor(redLineColor), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When we decrease the length of the text, we are in a "deleting" mode
        if (start == 0 && before == 1 && s.length() == 0) {
            // Notifying the responsible to delete.
            if (delegate != null) {
                delegate.focusOnPreviousField(this);
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the connection from the superclass in BackInputConnection so soft keyboard deletes
        // pass through backInput.
        outAttrs.actionLabel = null;
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE;
        return new BackInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    /**
     * Take care of the back input.
     */
    public void backInput() {
        // If we have deleted everything, we want to get back to the last
        // responder
        if (this.getText().toString().length() == 0) {
            // Notifying the responsible to delete.
            if (delegate != null) {
                delegate.focusOnPreviousField(this);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down events are ignored and left unconsumed, so the branches below act on the other
        // key actions only.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }

        // Modifier keys are not handled here
        if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT
                || keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            // If we have no digits, we go to prev field. IF we do, the normal
            // back is going to get hit.
            if (this.getText().toString().length() == 0) {
                // Notifying the responsible to delete.
                if (delegate != null) {
                    delegate.focusOnPreviousField(this);
                }
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter is consumed when there is no delegate or the delegate declines to move focus;
            // otherwise false lets default handling continue.
            if (delegate == null || !delegate.focusOnFieldOnEnter(this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Has no action check, so the delegate hears each back key event seen here, down and up
        // alike. Returning the superclass result keeps normal back handling.
        if (delegate != null && keyCode == KeyEvent.KEYCODE_BACK) {
            delegate.backPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private class BackInputConnection extends InputConnectionWrapper {

        public BackInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only DEL key-down events trigger backInput, which runs before the event is
            // forwarded.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                CreditEntryFieldBase.this.backInput();
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {

            // Older platform versions pass the request straight through.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Nothing special here, just call the super method.
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            // Take special action when the input method NEVER sends onKeyDown
            // events: send a soft keyboard delete key down/up pair instead.
            final long now = SystemClock.uptimeMillis();
            sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));
            sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Focusability in touch mode is switched on only long enough for requestFocus to succeed,
        // then switched off again. The caret goes to the end of the text.
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        this.setSelection(this.getText().toString().length());

        this.setFocusableInTouchMode(false);
    }

    public CreditCardUtil.CreditCardFieldDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CreditCardUtil.CreditCardFieldDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts false and changes only through setValid, which subclasses call from their text
     * watchers.
     */
    private boolean valid = false;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isEmpty() {
        return this.length() == 0;
    }

    public void setAsteriks(View asteriks) {
        mAsteriks = asteriks;
    }

    /**
     * Does nothing when no asterisk view was set or it is not visible.
     */
    protected void hideAsteriks() {
        if (mAsteriks != null && mAsteriks.getVisibility() == View.VISIBLE) {
            mAsteriks.setVisibility(View.GONE);
        }
    }

}
