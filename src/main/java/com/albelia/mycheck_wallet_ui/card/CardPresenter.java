/*
 * Turns interactor results into calls on the card view. It formats the last-four-digits and expiry
 * texts from resource format strings and converts the add-card tint string into a colour int.
 * Image and temporary-card marker changes are passed straight through. Only the application
 * context is kept for resource lookups, and a null view makes the constructor throw
 * NullPointerException.
 */
package com.albelia.mycheck_wallet_ui.card;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.card.model.usecase.AddNewCardUseCase;
import com.albelia.mycheck_wallet_ui.card.model.usecase.CardSetupUseCase;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;

/**
 * Presenter, receives interactor responses and updates the card view
 */

class CardPresenter implements CardContract.CardInteractorResponseInterface {

    private Context mContext;
    private final CardContract.View mCardView;

    public CardPresenter(Context context, CardContract.View cardView) {
        mContext = context.getApplicationContext();
        mCardView = Preconditions.checkNotNull(cardView);
    }

    @Override
    public void showAddNewCardView(AddNewCardUseCase.ResponseValue addNewCardViewModel) {

        //Set text on add new card field
        String addNewCardText = addNewCardViewModel.getAddNewCardText();

        // With a null or empty label nothing is sent to the view, neither the text nor the tint.
        if (!TextUtils.isEmpty(addNewCardText)) {
            // The same parsed tint colours both the label text and the card, and getDimension
            // supplies the size in pixels.
            mCardView.setTextOnAddNewCardField(addNewCardText, mContext.getResources().getDimension(R.dimen.add_new_card_filed_text_size), ColorUtil.parseColor(addNewCardViewModel.getAddNewCardTintColor()));
            mCardView.setCardTint(ColorUtil.parseColor(addNewCardViewModel.getAddNewCardTintColor()));
        }
    }

    @Override
    public void showCardViews(CardSetupUseCase.ResponseValue cardSetupUseCase) {

        //Set last four numbers of card and expiration date
        String lastFourDigits = String.format(mContext.getString(R.string.card_four_digits_prefix), cardSetupUseCase.getPaymentMethodData().getLastFourDigits());

        String cardDateFormat = mContext.getString(R.string.card_date_format);

        String expYear = cardSetupUseCase.getPaymentMethodData().getExpYear();
        // Same trimming as in CardFragment: a four-character year keeps its last two characters,
        // and other values pass through as they are.
        if (expYear != null && expYear.length() == 4)
            expYear = expYear.substring(2);

        String expirationDate = String.format(cardDateFormat, cardSetupUseCase.getPaymentMethodData().getExpMonth(), expYear);


        mCardView.setTextOnCardFields(lastFourDigits, expirationDate);
    }

    @Override
    public void setImageResource(int image) {
        mCardView.setBackgroundImageOnCardView(image);
    }


    @Override
    public void showTemporaryCardMarker() {
        mCardView.showTemporaryCardMarker();
    }


    @Override
    public void hideTemporaryCardMarker() {
        mCardView.hideTemporaryCardMarker();
    }


    @Override
    public void hideDefaultMarker() {
    }

    @Override
    public void onDoneEditPaymentMethodButtonClickWhenPaymentMethodIsDefault() {
    }

    @Override
    public void onDoneEditPaymentMethodButtonClickWhenPaymentMethodIsNotDefault() {
    }

    @Override
    public void onEditPaymentMethodButtonClickWhenPaymentMethodIsDefault() {
    }

    @Override
    public void onEditPaymentMethodButtonClickWhenPaymentMethodIsNotDefault() {
    }


    @Override
    public void showDefaultMarker() {
    }
}
