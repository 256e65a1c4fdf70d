package com.albelia.mycheck_wallet_ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard of an activity.
 */
public class KeyboardUtils {

    /**
     * Through the focused view; does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            // The focused view's token names the window the keyboard belongs to. Flag 0 hides the
            // keyboard whether it was opened implicitly or explicitly.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Through the window, so that it works without a focused view.
     */
    public static void hideKeyboardWitoutView(Activity activity) {
        // This changes the window's soft input mode, so it also applies whenever the window
        // regains focus, not just now.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
