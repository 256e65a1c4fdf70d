/*
 * Runs a checkout screen where the user picks a saved payment method from a spinner, types a new
 * credit card into a form, or adds a method through external payment buttons in a grid. On start
 * it either loads configuration and language and then builds every view through initViews, or,
 * when the views exist and there is no access token, only reloads payment methods. Logins,
 * logouts, added or removed cards and a return from the manage screen all end in
 * getPaymentMethods. Its result shows the card spinner, or the entry form when the list is empty.
 * The chosen card lives in the base class through setSelectedCard and mSelectedCardListener, and
 * the session holds mSessionListener until onDestroy.
 */
package com.albelia.mycheck_wallet_ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.util.Logger;
import com.albelia.mycheck_core.util.PaymentMethodType;
import com.albelia.mycheck_core.util.SessionListener;
import com.albelia.mycheck_wallet.Wallet;
import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet.data.PaymentMethodsData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.activity.ControllerActivity;
import com.albelia.mycheck_wallet_ui.creditcard.library.CheckoutCreditCardForm;
import com.albelia.mycheck_wallet_ui.creditcard.library.CreditCardForm;
import com.albelia.mycheck_wallet_ui.creditcard.util.CreditCardDetails;
import com.albelia.mycheck_wallet_ui.data.configuration.CheckoutPageColors;
import com.albelia.mycheck_wallet_ui.data.configuration.CheckoutPageStrings;
import com.albelia.mycheck_wallet_ui.data.configuration.ConfigurationData;
import com.albelia.mycheck_wallet_ui.data.configuration.LanguageData;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;
import com.albelia.mycheck_wallet_ui.util.KeyboardUtils;
import com.albelia.mycheck_wallet_ui.util.PaymentMethodFactory;
import com.albelia.mycheck_wallet_ui.util.PaymentMethodFactoryListener;
import com.albelia.mycheck_wallet_ui.util.SpinnerCardsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CheckoutFragment extends BaseFragment {

    // PRIVATE /////////////////////////////////////////////////////////////////////////////////////
    private static final int REQUEST_OPEN_PAYMENT_METHODS_SCREEN = 101;

    /**
     * External payment-method factories taken from WalletUI in initViews; their count decides
     * whether the grid is shown and how many columns it has.
     */
    private Set<PaymentMethodFactory> mPaymentMethodFactoriesSet;
    /**
     * Passed to the form in initView and to every payment-method request, and checked against card
     * issuers in the grid; a filter set after initView reaches later requests but not the form
     * already initialised.
     */
    private CreditCardFilter mCreditCardFilter;
    private Spinner paymentMethodSelector;
    /**
     * Besides holding the cards section, a null value tells onStart that the views have not been
     * built yet.
     */
    private View                         mCreditCardRootView;
    private View                         mLabelLayout;
    private ConfigurationData            mConfigurationData;
    private CheckoutPageColors           mCheckoutPageColors;
    /**
     * Stays null until initTextsFromServer finds checkout-page strings; initCheckbox and the
     * spinner adapter read it afterwards.
     */
    private CheckoutPageStrings          mCheckoutPageStrings;
    private FrameLayout                  spinnerLayout;
    private CheckoutCreditCardForm       mCreditCardForm;
    private View                         mView;
    private CheckBox                     mStoreCardCheckBox;
    /**
     * The most recently loaded non-empty list, or null after an empty load; checkForPayPalPm reads
     * it on every grid redraw.
     */
    private List<PaymentMethodData>      mPmList;
    private PaymentMethodsGridViewAdapter mPaymentMethodsGridViewAdapter;
    /**
     * Set from newInstance and handed to the external factories through getAllPaymentMethodData.
     */
    private PaymentMethodsData mPaymentMethods;
    /**
     * Kept so onDestroy can tell whether the session still holds this page's listener.
     */
    private SessionListener mSessionListener;

    // INITIALIZATION //////////////////////////////////////////////////////////////////////////////

    public static CheckoutFragment newInstance(PaymentMethodsData paymentMethods) {
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setPaymentMethods(paymentMethods);
        return fragment;
    }

    public void setCreditCardFilter(CreditCardFilter filter) {
        mCreditCardFilter = filter;
    }

    @Override
    protected View handleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and kept in mView because every later lookup searches this
        // tree.
        mView = inflater.inflate(R.layout.mc_frag_checkout, null, false);
        // Keeps the soft keyboard hidden when the checkout page appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (Logger.isNull(getActivity()) || !isAdded()) {
            return;
        }

        // With an access token the user is logged in: configuration and language load first and
        // initViews then fetches payment methods; so too before the views were ever built. Without
        // one only the payment methods are requested and any previous selection is cleared.
        if (Networking.getInstance(getActivity()).sAccessToken != null || mCreditCardRootView == null) {
            // The listener is registered before the load so that a later login or logout also
            // reaches this page.
            initSessionListener();
            getConfigAndLanguage();
        } else {
            setSelectedCard(null);
            getPaymentMethods();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session lets go of this page's listener, unless another screen has set its own.
        if (Session.getInstance().checkoutSessionListener == mSessionListener) {
            Session.getInstance().setCheckoutSessionListener(null);
        }
    }

    private void initConfigurations() {
        mConfigurationData = WalletUI.getInstance().getConfigurationData();
    }

    // CONFIGURATIONS AND LANGUAGE /////////////////////////////////////////////////////////////

    private void getConfigAndLanguage() {

        // On success the configuration is cached in WalletUI, where initConfigurations reads it.
        // Language data is fetched with setLocale(null) only when none is cached yet. Either
        // failure shows an error dialog and leaves the views unbuilt.
        Networking.getInstance(Session.getInstance().context).getConfigurations(Session.getInstance().context, new Networking.OnGetConfigurationsListener() {

            @Override
            public void onGetConfigurationsSuccess() {

                initConfigurations();

                if (WalletUI.getInstance().getLanguageData() == null) {
                    WalletUI.getInstance().setLocale(null, new WalletUI.OnSetLocaleListener() {
                        @Override
                        public void onSetLocaleSuccess() {
                            initViews();
                        }
                        @Override
                        public void onSetLocaleError(int errorCode, String errorMessage) {
                            showErrorDialog(errorMessage);
                        }
                    });
                } else {
                    initViews();
                }
            }

            @Override
            public void onGetConfigurationsError(int errorCode, String errorMessage) {
                showErrorDialog(errorMessage);
            }
        });
    }

    /**
     * The loader shown here is hidden later by the spinner setup, by an empty or failed
     * payment-method load, or not at all if the load returns no list.
     */
    private void initViews() {

        showLoader(true);

        mCheckoutPageColors     = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getCheckoutPage().getColors();
        mPaymentMethodFactoriesSet = WalletUI.getInstance().getPaymentMethodFactoriesSet();

        // The order matters: initView finds mCreditCardForm, which initTextsFromServer and
        // initColors use, and initTextsFromServer sets mCheckoutPageStrings, which initCheckbox
        // reads.
        initView();
        getPaymentMethods();
        initTextsFromServer();
        initColors();
        initCheckbox();
        initAcceptedCards(mView, R.id.checkout_accepted_cards_layout, WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getAcceptedCardsCheckout());
        initPaymentMethodsGridView(mView);
    }

    /**
     * A login reloads configuration and language, which rebuilds the views; a logout clears the
     * selection and reloads the list. Both do nothing once the fragment is detached.
     */
    private void initSessionListener() {
        Session.getInstance().setCheckoutSessionListener(mSessionListener = new SessionListener() {
            @Override
            public void onLogin() {
                if (Logger.isNull(getActivity()) || !isAdded()) {
                    return;
                }
                getConfigAndLanguage();
            }

            @Override
            public void onLogout() {
                if (Logger.isNull(getActivity())  || !isAdded()) {
                    return;
                }
                setSelectedCard(null);
                getPaymentMethods();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_PAYMENT_METHODS_SCREEN:
                getPaymentMethods();
                break;
        }
    }

    // CHECKBOX FUNCTIONS //////////////////////////////////////////////////////////////////////////

    private void initCheckbox() {
        // This page-level checkbox is distinct from the label inside the card form; when checked,
        // a new card is sent as single use rather than stored.
        mStoreCardCheckBox = mView.findViewById(R.id.checkout_checkbox_2);
        TextView 		      notStoreCardTextView 		   = mView.findViewById(R.id.do_not_store_checkbox_tv_2);
        LanguageData languageData = WalletUI.getInstance().getLanguageData();
        if (mCheckoutPageColors != null) {
            notStoreCardTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getNotStoreCard()));
        }
        if (languageData != null && languageData.getCheckoutPage() != null) {
            // mCheckoutPageStrings is non-null here, because initTextsFromServer ran first under
            // the same condition and assigned it.
            notStoreCardTextView.setText(mCheckoutPageStrings.getNotStoreCard());
        }
        setDoNotStoreCheckboxesVisibility();
    }

    private void setDoNotStoreCheckboxesVisibility() {
        LinearLayout checkBoxLayout = mView.findViewById(R.id.co_checkbox_layout);
        // When the configuration disables this feature the row is made INVISIBLE, so it keeps its
        // space in the layout.
        if (WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getSettings().isDoNotStoreEnabled()) {
            checkBoxLayout.setVisibility(View.VISIBLE);
        } else {
            checkBoxLayout.setVisibility(View.INVISIBLE);
        }
    }

    // INITIALIZATION //////////////////////////////////////////////////////////////////////////////

    private void initColors() {
        // With no configured colors the page keeps its layout defaults.
        if (mCheckoutPageColors == null || Logger.isNull(getActivity())) {
            return;
        }

        colorizeView(mView, R.id.checkout_header,             mCheckoutPageColors.getHeaderBackground());
        colorizeView(mView, R.id.checkout_separator_left,     mCheckoutPageColors.getSeporator());
        colorizeView(mView, R.id.checkout_separator_right,    mCheckoutPageColors.getSeporator());
        colorizeView(mView, R.id.checkout_top_separator_left, mCheckoutPageColors.getTopSeparator());
        colorizeView(mView, R.id.checkout_top_separator_right,mCheckoutPageColors.getTopSeparator());
        colorizeView(mView, R.id.checkout_layout,             mCheckoutPageColors.getBackground());
        colorizeButtonsStrokeAndSolid(mCreditCardForm, R.id.btn_apply,  mCheckoutPageColors.getApplyButBorder(),  mCheckoutPageColors.getApplyBut(),  mCheckoutPageColors.getApplyButtonText());
        colorizeButtonsStrokeAndSolid(mCreditCardForm, R.id.btn_cancel, mCheckoutPageColors.getCancelButBorder(), mCheckoutPageColors.getCancelBut(), mCheckoutPageColors.getCancelButtonText());

        // Unlike the lines above, the field colors need the form itself, so they are skipped when
        // it was never found.
        if (mCreditCardForm == null) {
            return;
        }

        mCreditCardForm.initFieldBorder(mCheckoutPageColors.getFieldBorder(), mCheckoutPageColors.getTextField());
        mCreditCardForm.initDefaultLineColorAndTextColor(false, "",
                                                mCheckoutPageColors.getErrorInput(),
                                                mCheckoutPageColors.getTextField(),
                                                mCheckoutPageColors.getHintTextColor());
    }

    /**
     * Colors and strings are applied independently, so a configuration without language data still
     * gets colored labels. The do-not-store label here belongs to the card form, not the page
     * checkbox.
     */
    private void initTextsFromServer() {

        if (Logger.isNull(getActivity())) {
            return;
        }

        if (mView == null) {
            return;
        }

        TextView                 checkoutHeaderTextView = mView.findViewById(R.id.checkout_header_tv);
        TextView                 creditCardTextView     = mView.findViewById(R.id.credit_card_tv);
        TextView                 notStoreCardTextView   = mCreditCardForm.findViewById(R.id.do_not_store_checkbox_tv);
        TextView                 managePMTextView       = mView.findViewById(R.id.manage_payment_methods_tv);
        TextView                 dividerTextView        = mView.findViewById(R.id.divider_tv);
        TextView                 pciNoticeTextView      = mView.findViewById(R.id.pci_notice);
        TextView                 topDividerTextView     = mView.findViewById(R.id.top_divider_tv);
        LanguageData             languageData           = WalletUI.getInstance().getLanguageData();

        if (mCheckoutPageColors != null) {
            checkoutHeaderTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getHeaderTextColor()));
            creditCardTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getCheckoutSubHeader()));
            managePMTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getManagePMButton()));
            dividerTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getCardAccepted()));
            pciNoticeTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getPciNotice()));
            notStoreCardTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getNotStoreCard()));
            topDividerTextView.setTextColor(ColorUtil.parseColor(mCheckoutPageColors.getOrAddCardWith()));
        }

        if (languageData != null && languageData.getCheckoutPage() != null) {
            mCheckoutPageStrings = languageData.getCheckoutPage();
            checkoutHeaderTextView.setText(mCheckoutPageStrings.getCheckoutSubHeader());
            notStoreCardTextView.setText(mCheckoutPageStrings.getNotStoreCard());
            managePMTextView.setText(mCheckoutPageStrings.getManagePMButton());
            dividerTextView.setText(mCheckoutPageStrings.getCardAccepted());
            pciNoticeTextView.setText(mCheckoutPageStrings.getPciNotice1());
            creditCardTextView.setText(mCheckoutPageStrings.getCardDropDownHeader());
            topDividerTextView.setText(mCheckoutPageStrings.getOrAddCardWith());
        }

        // Init Credit Card Form Data Here
        if (languageData != null && languageData.getAddCredit() != null) {
            mCreditCardForm.initTextsFromServer(languageData.getAddCredit());
        }
    }

    private void setPaymentMethods(PaymentMethodsData paymentMethods) {
        mPaymentMethods = paymentMethods;
    }

    /**
     * True when the configuration turns the credit-card component off.
     */
    private boolean shouldHideCreditCardsList() {
        return !mConfigurationData
                .getWalletConfiguration()
                .getWalletConfigurationSettings()
                .getComponents().getCreditCard();
    }

    private void initView() {
        mCreditCardRootView = mView.findViewById(R.id.credit_cards_root);
        mLabelLayout = mView.findViewById(R.id.label_layout);
        // With credit cards disabled, the list, its label, the accepted-cards area and the PCI
        // notice are hidden together.
        if (shouldHideCreditCardsList()) {
            mCreditCardRootView.setVisibility(View.GONE);
            mLabelLayout.setVisibility(View.GONE);
            mView.findViewById(R.id.accepted_cards_title_container).setVisibility(View.GONE);
            mView.findViewById(R.id.checkout_accepted_cards_layout).setVisibility(View.GONE);
            mView.findViewById(R.id.pci_notice).setVisibility(View.GONE);
        }
        // The divider above the external buttons appears only when the add-card-with component is
        // enabled.
        if (!mConfigurationData
                .getWalletConfiguration()
                .getWalletConfigurationSettings()
                .getComponents().getAddCardWith()) {
            mView.findViewById(R.id.ext_top_divider_layout).setVisibility(View.GONE);
        }
        mCreditCardForm = mView.findViewById(R.id.checkout_credit_card_form);

        mCreditCardForm.init(getActivity(), false, mCreditCardFilter);

        TextView managePMTextView = mView.findViewById(R.id.manage_payment_methods_tv);
        // Opens the manage screen for a result, so returning triggers a reload; the form fields
        // are cleared even when no activity is available.
        managePMTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ControllerActivity.class);
                    startActivityForResult(intent, REQUEST_OPEN_PAYMENT_METHODS_SCREEN);
                }
                mCreditCardForm.clearCreditCardFields();
            }
        });
    }

    // PAYMENT METHODS /////////////////////////////////////////////////////////////////////////////

    private void initPaymentMethodSpinner(List<PaymentMethodData> paymentMethods) {

        if (Logger.isNull(getActivity())) {
            return;
        }

        if (mCreditCardForm != null) {
            mCreditCardForm.setVisibility(View.GONE);
        }

        PaymentMethodData selectedCard = mSelectedCardListener.getSelectedCard();
        int selectedPosition = 0;

        mPmList = paymentMethods;
        // Redraws the grid so that checkForPayPalPm sees the new list.
        mPaymentMethodsGridViewAdapter.notifyDataSetChanged();

        for (int i = 0; i < paymentMethods.size(); i++) {
            PaymentMethodData data = paymentMethods.get(i);

            if (selectedCard != null) {

                if (selectedCard.getId() == data.getId()) {
                    selectedPosition = i;
                    break;
                }

            } else {

                if (data.getIsDefault()) {
                    setSelectedCard(data);
                    selectedPosition = i;
                    break;
                }
            }
        }

        spinnerLayout = mView.findViewById(R.id.checkbox_credit_card_spinner_layout);
        spinnerLayout.setVisibility(View.VISIBLE);

        // The adapter receives the strings for its rows and a callback that deletes a card on the
        // server.
        final SpinnerCardsAdapter adapter = new SpinnerCardsAdapter(getActivity(), R.layout.mc_list_payment_method_spinner_item, paymentMethods, mCheckoutPageStrings, new SpinnerCardsAdapter.OnCardRemove() {
            @Override
            public void onCardRemove(long cardId) {

                // An id of 0 is treated as no card and ignored.
                if (cardId == 0 || getActivity() == null) {
                    return;
                }

                showLoader(true);
                Wallet.getInstance().removePaymentMethod(getActivity(), cardId, new OnResponseListener() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // A removed selected card is no longer the selection; the reload picks anew.
                        PaymentMethodData selected = mSelectedCardListener.getSelectedCard();
                        if (selected != null && selected.getId() == cardId) {
                            setSelectedCard(null);
                        }
                        getPaymentMethods();
                    }
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // The list is reloaded even on failure, and that reload also ends the
                        // loading state.
                        getPaymentMethods();
                    }
                });
            }
        });

        paymentMethodSelector = mView.findViewById(R.id.checkbox_credit_card_spinner);

        paymentMethodSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Each spinner rebuild creates a new listener, so the first callback after every
            // rebuild is ignored.
            private boolean notFirstTime;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!notFirstTime) {
                    notFirstTime = true;
                    return;
                }
                if (view == null || getActivity() == null) {
                    return;
                }

                // The tapped card becomes the selection, and the spinner is set to its index in
                // the loaded list, which is found by id.
                PaymentMethodData selectedCard = adapter.getItem(position);

                for (int i = 0; i < paymentMethods.size(); i++) {
                    if (paymentMethods.get(i).getId() == selectedCard.getId()) {
                        setSelectedCard(selectedCard);
                        paymentMethodSelector.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        paymentMethodSelector.setAdapter(adapter);
        // The spinner shows the selected card (else the first one). Selecting it after setting the
        // adapter produces the initial callback that the listener ignores.
        paymentMethodSelector.setSelection(selectedPosition);
        showLoader(false);
    }

    /**
     * The list is hidden only when the credit-card component is off and no methods are loaded. For
     * example, with the component off and two saved cards, the list still shows.
     */
    private void checkIfNeedToHideList(List<PaymentMethodData> paymentMethodList) {
        if (shouldHideCreditCardsList() && (paymentMethodList == null || paymentMethodList.isEmpty())) {
            mCreditCardRootView.setVisibility(View.GONE);
            mLabelLayout.setVisibility(View.GONE);
        } else {
            mCreditCardRootView.setVisibility(View.VISIBLE);
            mLabelLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getPaymentMethods() {
        if (getActivity() == null) {
            return;
        }
        Wallet.getInstance().getPaymentMethods(false, mCreditCardFilter, new Wallet.OnGetPaymentMethodsListener() {

            @Override
            public void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData) {

                // The whole result is passed on before its list is inspected.
                updatePaymentMethods(paymentMethodsData);
                List<PaymentMethodData> paymentMethods = paymentMethodsData.getPaymentMethods();
                checkIfNeedToHideList(paymentMethods);
                if (paymentMethods == null) {
                    return;
                }

                // An empty list clears mPmList, so the grid offers its external buttons again, and
                // shows the card form with no selection.
                if (paymentMethods.size() == 0) {

                    mPmList = null;

                    showLoader(false);
                    initCreditCardForm();
                    setSelectedCard(null);
                    mPaymentMethodsGridViewAdapter.notifyDataSetChanged();

                } else {
                    initPaymentMethodSpinner(paymentMethods);
                }
            }

            @Override
            public void onGetPaymentMethodsError(int errorCode, String errorMessage) {
                showLoader(false);
            }
        });
    }

    /**
     * The spinner layout is null until a spinner has been shown once. Each call installs a new
     * form callback in place of the earlier one.
     */
    private void initCreditCardForm() {

        if (spinnerLayout != null) {
            spinnerLayout.setVisibility(View.GONE);
        }

        mCreditCardForm.setVisibility(View.VISIBLE);
        mCreditCardForm.setListener(new CreditCardForm.AddCreditCardCallback() {

            @Override
            public void addCreditCard(CreditCardDetails cardDetails) {
                sendCreditCard(cardDetails);
            }

            @Override
            public void cancel() {
                if (Logger.isNull(getActivity())) {
                    return;
                }
                KeyboardUtils.hideKeyboard(getActivity());
                KeyboardUtils.hideKeyboardWitoutView(getActivity());
            }
        });
    }

    /**
     * Hides the keyboard, sends the card, and refreshes the page from the result. A single-use
     * card is shown alone in the spinner because it is not reloaded from the stored list; a stored
     * card triggers a full reload. The checkbox is unchecked after each success.
     */
    private void sendCreditCard(final CreditCardDetails cardDetails) {

        if (Logger.isNull(getActivity())) {
            return;
        }

        KeyboardUtils.hideKeyboardWitoutView(getActivity());
        KeyboardUtils.hideKeyboard(getActivity());

        // The do-not-store checkbox being checked means the card is added for single use.
        final boolean isSingleUse = mStoreCardCheckBox.isChecked();

        showLoader(true);
        Wallet.getInstance().addCreditCard(getActivity(),
                cardDetails.getRawNumber(),
                cardDetails.getExpireMonth(),
                cardDetails.getExpireYear(),
                cardDetails.getZip(),
                cardDetails.getCvc(),
                cardDetails.getType(),
                isSingleUse,
                new Wallet.OnAddCreditCardListener() {

                    @Override
                    public void onAddCreditCardSuccess(PaymentMethodData paymentMethodData) {

                        showLoader(false);

                        if (getActivity() == null) {
                            return;
                        }

                        mCreditCardForm.clearCreditCardFields();

                        if (isSingleUse) {
                            List<PaymentMethodData> data = new ArrayList<PaymentMethodData>();
                            data.add(paymentMethodData);
                            initPaymentMethodSpinner(data);
                        } else {
                            getPaymentMethods();
                        }

                        mStoreCardCheckBox.setChecked(false);
                    }

                    @Override
                    public void onAddCreditCardError(int errorCode, String errorMessage) {

                        showLoader(false);

                        if (getActivity() == null) {
                            return;
                        }
                        mCreditCardForm.clearCreditCardFields();
                        mCreditCardForm.clearCreditCardFields();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(),getString(R.string.checkout_card_not_added), Toast.LENGTH_SHORT).show();
                        }
                        mCreditCardForm.setErrorMessageVisibility(true);
                    }
                });
    }

    /**
     * Draws one cell per external factory. getItem and getItemId return fixed placeholders, since
     * cells are built by position only. Each getView inflates a new cell without reusing
     * convertView, and sets a fresh listener on that factory.
     */
    public class PaymentMethodsGridViewAdapter extends BaseAdapter {

        private final List<PaymentMethodFactory> mPaymentMethodFactoriesList;

        public PaymentMethodsGridViewAdapter(
                List<PaymentMethodFactory> paymentMethodFactories) {
            mPaymentMethodFactoriesList = paymentMethodFactories;
        }

        @Override
        public int getCount() {
          return mPaymentMethodFactoriesList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View gridItems = layoutInflater.inflate(R.layout.mc_grid_items_checkout, null);

            // While any loaded payment method is PayPal, every grid cell is returned empty, so no
            // external payment button is offered; the list's own change already told the grid.
            if (checkForPayPalPm()) {
                return gridItems;
            } else {
                 mPaymentMethodFactoriesList.get(position)
                        .setPaymentMethodFactoryListener(new PaymentMethodFactoryListener() {
                            @Override
                            public void addedPaymentMethod() {
                                getPaymentMethods();

                                final String successText = mPaymentMethodFactoriesList.get(position).getAddPaymentMethodSuccessText();
                                if (!TextUtils.isEmpty(successText)) {
                                    Snackbar.make(mView, successText, Snackbar.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void addedPaymentMethod(PaymentMethodData paymentMethodData) {
                                // A method whose issuer is not in the filter's set is rejected
                                // with a toast. Example: with a filter set and an issuer outside
                                // the set, nothing reloads; with no filter or no data, the method
                                // counts as added.
                                if (paymentMethodData != null
                                        && mCreditCardFilter != null
                                        && !mCreditCardFilter.getFilteredCreditCardSet().contains(
                                        paymentMethodData.getIssuerFull())) {
                                    Toast.makeText(getActivity(), R.string.card_not_supported, Toast.LENGTH_SHORT).show();
                                } else {
                                    addedPaymentMethod();
                                }
                            }

                            @Override
                            public void showLoadingIndicator(boolean show) {
                                showLoader(show);
                            }

                    // Uses the same checkbox meaning as the card form: checked means single use.
                    @Override
                    public boolean shouldBeSingleUse() {
                        return mStoreCardCheckBox.isChecked();
                    }

                    @Override
                    public void dismissFragment(BaseFragment fragment) {}

                    @Override
                    public void displayFragment(BaseFragment fragment) {}

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                            }

                            // Returns the list from the data given at creation, or null when there
                            // was none.
                            @Override
                            public List<PaymentMethodData> getAllPaymentMethodData() {
                                final PaymentMethodsData paymentMethodsData = mPaymentMethods;
                                if (paymentMethodsData == null) {
                                    return null;
                                }
                                return paymentMethodsData.getPaymentMethods();
                            }
                        });
                RelativeLayout paymentMethod = gridItems
                        .findViewById(R.id.grid_payment_methods_layout);
                // The factory supplies its own checkout button, which fills the cell.
                paymentMethod.addView(mPaymentMethodFactoriesList.get(position)
                        .getCheckoutFragmentButton(getActivity()));
                return gridItems;
            }
        }
    }

    /**
     * The grid area is shown only when at least one factory exists. The set is copied into a list
     * because the adapter reads by position, in the set's iteration order.
     */
    private void initPaymentMethodsGridView(View view) {

        final LinearLayout extPaymentMethodsLayout =
                view.findViewById(R.id.checkout_ext_pm);

        if (mPaymentMethodFactoriesSet.size() > 0) {
            extPaymentMethodsLayout.setVisibility(View.VISIBLE);
        } else {
            extPaymentMethodsLayout.setVisibility(View.GONE);
        }
        GridView gridView = view.findViewById(R.id.payment_methods_grid);
        mPaymentMethodsGridViewAdapter = new PaymentMethodsGridViewAdapter(new ArrayList<PaymentMethodFactory>(mPaymentMethodFactoriesSet));
        gridView.setAdapter(mPaymentMethodsGridViewAdapter);
        setPmGridLayoutColumnNumber(gridView);
    }

    /**
     * One factory gets a full-width single column; any other count gets two columns, so three
     * factories fill two rows.
     */
    private void setPmGridLayoutColumnNumber(GridView gridView) {
        if (mPaymentMethodFactoriesSet.size() == 1) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(2);
        }
    }

    /**
     * Returns false for a null or empty list; otherwise returns true as soon as any loaded method
     * has the PAYPAL type.
     */
    private boolean checkForPayPalPm() {
        if (mPmList == null || mPmList.size() == 0) {
            return false;
        }

        for (PaymentMethodData data : mPmList) {
            if (data.getType() != null && data.getType() == PaymentMethodType.PAYPAL) {
                return true;
            }
        }
        return false;
    }
}
