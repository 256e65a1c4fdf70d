package com.albelia.mycheck_wallet_ui.card;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.card.model.usecase.AddNewCardUseCase;
import com.albelia.mycheck_wallet_ui.card.model.usecase.CardClickActionUseCase;
import com.albelia.mycheck_wallet_ui.card.model.usecase.CardEditModeStateUseCase;
import com.albelia.mycheck_wallet_ui.card.model.usecase.CardSetupUseCase;
import com.albelia.mycheck_wallet_ui.data.configuration.LanguageData;
import com.albelia.mycheck_wallet_ui.util.CreditCardIconUtil;

/**
 * Interactor, Class to decide and call response methods supplied by interface
 * Calls: callbacks on presenter
 */

class CardInteractor implements CardContract.CardInteractorRequestInterface {

    /**
     * Receives every decision this interactor makes; the interactor itself never touches views.
     */
    private CardContract.CardInteractorResponseInterface mCardInteractorResponseInterface;

    public CardInteractor(CardContract.CardInteractorResponseInterface cardInteractorResponseInterface) {
        mCardInteractorResponseInterface = cardInteractorResponseInterface;
    }

    @Override
    public void setup(CardSetupUseCase.RequestValues usecaseRequestValues) {
        // A null payment method selects the add card layout; anything else is treated as a real
        // card.
        if (isAddNewCardView(usecaseRequestValues.getPaymentMethod())) {
            initAddNewCardView();
        } else {
            initialCardView(usecaseRequestValues);
        }

    }

    @Override
    public void setEditModeState(CardEditModeStateUseCase.RequestValues usecaseRequestValues) {

        // The add card tile has no edit state, so only real cards react to this.
        boolean isAddNewCardView = isAddNewCardView(usecaseRequestValues.getPaymentMethod());

        if (!isAddNewCardView) {
            // Callbacks fire only when the requested mode differs from the current one, so
            // repeating a request has no effect.
            if (usecaseRequestValues.isInEditModeCurrentState() != usecaseRequestValues.isInEditMode()) {
                // The default flag is read only when a payment method is present; with none it
                // stays false.
                boolean isPaymentMethodDefault = usecaseRequestValues.getPaymentMethod() != null;
                if (isPaymentMethodDefault) {
                    isPaymentMethodDefault = usecaseRequestValues.isDefaultPaymentMethod();
                }
                editDoneClick(usecaseRequestValues.isInEditMode(), isPaymentMethodDefault);
            }
        }
    }

    @Override
    public void setCardClickAction(CardClickActionUseCase.RequestValues usecaseRequestValues) {
        PaymentMethodData paymentMethod = usecaseRequestValues.getPaymentMethod();

        // Tapping a real card is not handled here; only the add card tile (null data) raises an
        // action.
        if (paymentMethod == null) {
            usecaseRequestValues.getOnCardsActions().onAddCardClicked();
        }
    }

    @Override
    public void setCardRemoveClickAction(CardClickActionUseCase.RequestValues usecaseRequestValues) {
        PaymentMethodData paymentMethod = usecaseRequestValues.getPaymentMethod();
        // The add card tile cannot be removed, so a null payment method is ignored.
        if (paymentMethod != null) {
            usecaseRequestValues.getOnCardsActions().onRemoveCardClicked(usecaseRequestValues.getId());
        }
    }


    /**
     * Initiate CardView with data
     *
     * @param usecaseRequestValues Data to fill View
     */
    private void initialCardView(CardSetupUseCase.RequestValues usecaseRequestValues) {

        // The view model wraps the same payment method data that the view will format.
        CardSetupUseCase.ResponseValue setupCardViewModel = new CardSetupUseCase.ResponseValue(usecaseRequestValues.getPaymentMethod());

        //Depends on card type
        mCardInteractorResponseInterface.setImageResource(CreditCardIconUtil.getCreditCardDrawable(usecaseRequestValues.getIssuerFull()));

        //Change views
        mCardInteractorResponseInterface.showCardViews(setupCardViewModel);

        setCardMarkers(usecaseRequestValues);

    }

    /**
     * Initiate cardView for Add New card
     */
    private void initAddNewCardView() {

        // Without language data the add card text is empty, and the presenter then leaves the tile
        // unchanged.
        LanguageData languageData = WalletUI.getInstance().getLanguageData();

        String addCardTint = getAddCardTint();
        String addNewCardText = languageData != null ? languageData.getManagePaymentMethods().getAddCard() : "";

        AddNewCardUseCase.ResponseValue addNewCardViewModel =
                new AddNewCardUseCase.ResponseValue(addNewCardText, addCardTint);

        // The add card tile never shows a default marker.
        mCardInteractorResponseInterface.hideDefaultMarker();

        //Set image and replace views
        mCardInteractorResponseInterface.setImageResource(R.drawable.add_new_card);
        mCardInteractorResponseInterface.showAddNewCardView(addNewCardViewModel);

    }

    private String getAddCardTint() {
        return WalletUI.getInstance()
                .getConfigurationData().getWallet()
                .getWalletUI()
                .getManagePaymentMethods()
                .getManagePaymentMethodsColors()
                .getAddCardTint();
    }

    /**
     * Set card markers eg. for default card and temporary card
     */
    private void setCardMarkers(CardSetupUseCase.RequestValues usecaseRequestValues) {
        // Reads the default flag only when a payment method is present, as in setEditModeState.
        boolean paymentMethodDefault = usecaseRequestValues.getPaymentMethod() != null;
        if (paymentMethodDefault) {
            paymentMethodDefault = usecaseRequestValues.isDefaultPaymentMethod();
        }
        setTemporaryCardMarker(usecaseRequestValues.isSingleUse());
        setDefaultMarker(paymentMethodDefault);
    }

    /**
     * Done button click handle
     *
     * @param isDefaultPayment Information if Payment Method is default
     */
    private void onDoneClick(boolean isDefaultPayment) {
        if (isDefaultPayment) {
            mCardInteractorResponseInterface.onDoneEditPaymentMethodButtonClickWhenPaymentMethodIsDefault();
        } else {
            mCardInteractorResponseInterface.onDoneEditPaymentMethodButtonClickWhenPaymentMethodIsNotDefault();
        }
    }

    /**
     * Edit Done button click handle
     *
     * @param isInEditMode     Is Payment Method in EditState
     * @param isDefaultPayment DefaultPayment Method
     */
    private void editDoneClick(boolean isInEditMode, boolean isDefaultPayment) {

        if (isInEditMode) {
            onEditClick(isDefaultPayment);
        } else {
            onDoneClick(isDefaultPayment);
        }
    }

    /**
     * Edit button click handle
     *
     * @param isDefaultPayment Information if Payment Method is default
     */
    private void onEditClick(boolean isDefaultPayment) {

        if (isDefaultPayment) {
            mCardInteractorResponseInterface.onEditPaymentMethodButtonClickWhenPaymentMethodIsDefault();
        } else {
            mCardInteractorResponseInterface.onEditPaymentMethodButtonClickWhenPaymentMethodIsNotDefault();
        }
    }


    /**
     * Set default marker on card view
     *
     * @param isDefaultCard Marker flag to set view option
     */
    private void setDefaultMarker(boolean isDefaultCard) {

        if (isDefaultCard) {
            mCardInteractorResponseInterface.showDefaultMarker();
        } else {
            mCardInteractorResponseInterface.hideDefaultMarker();
        }
    }


    /**
     * Set temporary card marker
     *
     * @param isTemporaryCard True if card is a temporary card
     */
    private void setTemporaryCardMarker(boolean isTemporaryCard) {
        if (isTemporaryCard) {
            mCardInteractorResponseInterface.showTemporaryCardMarker();
        } else {
            mCardInteractorResponseInterface.hideTemporaryCardMarker();
        }
    }

    /**
     * Add New card view predicate
     *
     * @param paymentMethodData Data source
     * @return Boolean value if data source belong to Add New card
     */
    private boolean isAddNewCardView(PaymentMethodData paymentMethodData) {
        // Null is the single marker for the add card tile across this interactor.
        return paymentMethodData == null;
    }
}
