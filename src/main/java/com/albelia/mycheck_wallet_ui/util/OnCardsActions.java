package com.albelia.mycheck_wallet_ui.util;

/**
 * Defines how card button clicks should be handled.
 */
public interface OnCardsActions {
    void onAddCardClicked();

    /**
     * The id identifies the card the action applies to.
     */
    void onSetCardAsDefaultClicked(long id);

    void onRemoveCardClicked(long id);
}
