package com.albelia.mycheck_wallet_ui.util;

/**
 * Callback to tell that the back button was pressed.
 */
public interface OnBackPressed {
    /**
     * Called when the back button is pressed.
     */
    void onBackPressed();
}
