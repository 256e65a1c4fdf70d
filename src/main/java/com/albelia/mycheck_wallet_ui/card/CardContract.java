/*
 * Defines the roles in the card tile's view–interactor–presenter split. A request-side object
 * takes use-case request values and decides which response callbacks to fire. The response side
 * turns those callbacks into calls on View, whose methods only set texts, images, tint and marker
 * visibility. The interface is package-private, so only this package can implement or call these
 * roles.
 */
package com.albelia.mycheck_wallet_ui.card;

import com.albelia.mycheck_wallet_ui.card.model.usecase.AddNewCardUseCase;
import com.albelia.mycheck_wallet_ui.card.model.usecase.CardClickActionUseCase;
import com.albelia.mycheck_wallet_ui.card.model.usecase.CardEditModeStateUseCase;
import com.albelia.mycheck_wallet_ui.card.model.usecase.CardSetupUseCase;

/**
 * Contract for View with methods responsible to manipulate View
 */
interface CardContract {
    interface View {
        void setTextOnCardFields(String lastFourDigits, String expDate);

        /**
         * fontSize is in pixels, as CardPresenter passes it from getDimension, and fontColor is a
         * packed colour int.
         */
        void setTextOnAddNewCardField(String addNewCard, float fontSize, int fontColor);

        void setBackgroundImageOnCardView(int image);

        void hideTemporaryCardMarker();

        void showTemporaryCardMarker();

        void setCardTint(int cardTint);
    }

    interface CardInteractorRequestInterface {
        void setup(CardSetupUseCase.RequestValues usecaseRequestValues);

        void setEditModeState(CardEditModeStateUseCase.RequestValues usecaseRequestValues);

        void setCardClickAction(CardClickActionUseCase.RequestValues usecaseRequestValues);

        void setCardRemoveClickAction(CardClickActionUseCase.RequestValues usecaseRequestValues);
    }

    /**
     * View callbacks to update view on data change
     */
    interface CardInteractorResponseInterface {
        void showAddNewCardView(AddNewCardUseCase.ResponseValue addNewCardViewModel);

        void showCardViews(CardSetupUseCase.ResponseValue viewModel);

        void setImageResource(int image);

        void showTemporaryCardMarker();

        void hideTemporaryCardMarker();

        void hideDefaultMarker();

        /**
         * CardInteractor picks one of these four callbacks from two things: whether edit mode is
         * being entered or left, and whether the payment method is the default.
         */
        void onDoneEditPaymentMethodButtonClickWhenPaymentMethodIsDefault();

        void onDoneEditPaymentMethodButtonClickWhenPaymentMethodIsNotDefault();

        void onEditPaymentMethodButtonClickWhenPaymentMethodIsDefault();

        void onEditPaymentMethodButtonClickWhenPaymentMethodIsNotDefault();

        void showDefaultMarker();
    }
}
