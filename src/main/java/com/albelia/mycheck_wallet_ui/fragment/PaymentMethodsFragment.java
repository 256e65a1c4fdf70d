/*
 * Shows the wallet screen for managing payment methods: a header with back and add buttons, a
 * swipeable pager of saved cards, an accepted-cards strip, and a grid of buttons supplied by
 * payment-method factories. onStart picks the path. With an access token, or before configuration
 * was ever read, it registers a session listener and goes through getConfigAndLanguage to
 * initViews. Otherwise it drops the cached methods and rebuilds only the pager. initViews must run
 * initConfigurations before the header, text, pager and grid steps, because they all read the
 * configuration fields it sets. Card clicks, removals, additions and factory results all go
 * through the Wallet, and most of them end in updateMethods, which refetches the list and
 * refreshes the adapter, the selected page and the header.
 */
package com.albelia.mycheck_wallet_ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.util.Logger;
import com.albelia.mycheck_core.util.SessionListener;
import com.albelia.mycheck_wallet.Wallet;
import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet.data.PaymentMethodsData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.card.CardFragment;
import com.albelia.mycheck_wallet_ui.data.configuration.AddCreditStrings;
import com.albelia.mycheck_wallet_ui.data.configuration.ConfigurationData;
import com.albelia.mycheck_wallet_ui.data.configuration.LanguageData;
import com.albelia.mycheck_wallet_ui.data.configuration.ManagePaymentMethodsColors;
import com.albelia.mycheck_wallet_ui.data.configuration.ManagePaymentMethodsStrings;
import com.albelia.mycheck_wallet_ui.util.CardsPagerAdapter;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;
import com.albelia.mycheck_wallet_ui.util.KeyboardUtils;
import com.albelia.mycheck_wallet_ui.util.OnBackPressed;
import com.albelia.mycheck_wallet_ui.util.PaymentMethodFactory;
import com.albelia.mycheck_wallet_ui.util.PaymentMethodFactoryListener;
import com.albelia.mycheck_wallet_ui.util.ViewUtils;
import com.albelia.mycheck_wallet_ui.view.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Expects setOnBackPressed and setCreditCardFilter to be called before it starts, as newInstance
 * does for the back listener, because both values are read from the first fetch and the first
 * header setup onward.
 */
public class PaymentMethodsFragment extends BaseFragment {
    /**
     * May be null. It is passed as is to every Wallet fetch and to the add-card dialog, and a null
     * filter skips the issuer check in the factory listener.
     */
    private CreditCardFilter mCreditCardFilter;
    private Wallet mWallet;
    private Header mHeader;
    private ViewPager mViewPager;
    private CardsPagerAdapter mCardsAdapter;
    /**
     * The last fetched list. Null makes initViewPager fetch from the wallet instead of reusing it,
     * and logout sets it back to null so the next rebuild refetches.
     */
    private PaymentMethodsData mPaymentMethods;
    private LinearLayout mPmContainerView;
    private OnBackPressed mOnBackPressed;
    /**
     * Assigned in initViews from WalletUI just before the grid is built.
     * initPaymentMethodsGridView iterates it, so that method cannot run before this assignment.
     */
    private Set<PaymentMethodFactory> mPaymentMethodFactoriesSet;
    private LinearLayout mViewPagerHolder;
    private View mView;
    /**
     * Null until the first successful initViews. onStart treats null as "views never built" and
     * takes the full configuration path.
     */
    private ConfigurationData mConfigurationData;
    private ManagePaymentMethodsColors mManagePaymentMethodsColors;
    private ManagePaymentMethodsStrings mManagePaymentMethodsStrings;
    private AddCreditStrings mAddCreditStrings;
    /**
     * Kept so onDestroy can check whether the session still holds this screen's listener before
     * clearing it.
     */
    private SessionListener mSessionListener;

    /**
     * Stores the back listener on the instance. The header's back button calls it, and falls back
     * to popping the back stack when it is null.
     */
    public static PaymentMethodsFragment newInstance(OnBackPressed onBackPressedListener) {
        PaymentMethodsFragment fragment = new PaymentMethodsFragment();
        fragment.setOnBackPressed(onBackPressedListener);
        return fragment;
    }


    /**
     * Only inflates the layout and grabs the Wallet singleton. All content is filled in later from
     * onStart, because it depends on configuration fetched from the server.
     */
    @Override
    protected View handleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWallet = Wallet.getInstance();
        mView = inflater.inflate(R.layout.mc_frag_payment_methods, null, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing runs without an attached activity, since Networking, views and resources below
        // all need it.
        if (!Logger.isNull(getActivity()) && isAdded()) {
            // The presence of an access token decides the path. With a token, or before the views
            // were ever built, configuration and language are loaded before the views are built.
            // Without one, the cached methods are cleared and only the pager is rebuilt.
            if (Networking.getInstance(getActivity()).sAccessToken != null || mConfigurationData == null) {
                initSessionListener();
                getConfigAndLanguage();
            } else {
                mPaymentMethods = null;
                initViewPager(mView);
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard whenever the screen is paused, for example when it is left while
        // the add-card dialog had focus.
        super.onPause();
        if (getActivity() != null)
            KeyboardUtils.hideKeyboardWitoutView(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session lets go of this screen's listener, unless another screen has set its own.
        if (Session.getInstance().checkoutSessionListener == mSessionListener)
            Session.getInstance().setCheckoutSessionListener(null);
    }

    /**
     * Fetches configuration first. Only when no language data is loaded yet does it call setLocale
     * with a null locale before building views; if language data already exists it builds them
     * directly. A configuration error shows a dialog and builds nothing.
     */
    private void getConfigAndLanguage() {
        Networking.getInstance(Session.getInstance().context).getConfigurations(Session.getInstance().context,
                new Networking.OnGetConfigurationsListener() {
                    @Override
                    public void onGetConfigurationsSuccess() {
                        if (WalletUI.getInstance().getLanguageData() == null) {
                            WalletUI.getInstance().setLocale(null, new WalletUI.OnSetLocaleListener() {
                                @Override
                                public void onSetLocaleSuccess() {
                                    initViews();
                                }

                                // A locale failure leaves the views unbuilt and is shown.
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
     * Fetches configuration again and, on success, builds every view in a fixed order.
     * initConfigurations comes first because the header, text, accepted-cards, pager and grid
     * steps read its fields, and initHeader precedes the text step because that step sets the
     * header title. Errors from this fetch are ignored, so the screen keeps whatever it showed
     * before.
     */
    private void initViews() {
        Networking.getInstance(Session.getInstance().context).getConfigurations(Session.getInstance().context,
                new Networking.OnGetConfigurationsListener() {
                    @Override
                    public void onGetConfigurationsSuccess() {
                        initConfigurations();
                        initHeader(mView);
                        initTextsAndColorsFromServer(mView);

                        initAcceptedCards(mView, R.id.accepted_cards_layout,
                                mConfigurationData.getWallet().getWalletUI().getAcceptedCardsPM());

                        mPaymentMethodFactoriesSet = WalletUI.getInstance().getPaymentMethodFactoriesSet();

                        initViewPager(mView);

                        initPaymentMethodsGridView(mView);
                    }

                    @Override
                    public void onGetConfigurationsError(int errorCode, String errorMessage) {
                    }
                });

    }

    /**
     * Replaces the session's checkout listener with one tied to this screen. Login rebuilds all
     * views. Logout clears the cached list and rebuilds only the pager, so the next fetch asks the
     * wallet again. Both act only while the fragment is attached.
     */
    private void initSessionListener() {
        Session.getInstance().setCheckoutSessionListener(mSessionListener = new SessionListener() {
            @Override
            public void onLogin() {
                if (!Logger.isNull(getActivity()) && isAdded()) {
                    initViews();
                }
            }

            @Override
            public void onLogout() {
                mPaymentMethods = null;

                if (!Logger.isNull(getActivity()) && isAdded()) {
                    initViewPager(mView);
                }
            }
        });
    }

    /**
     * Snapshots configuration from WalletUI into fields. The colors object may be null, and
     * initColors and the text-color step skip their work in that case.
     */
    private void initConfigurations() {
        mConfigurationData = WalletUI.getInstance().getConfigurationData();
        mManagePaymentMethodsColors = mConfigurationData.getWallet().getWalletUI()
            .getManagePaymentMethods().getManagePaymentMethodsColors();
    }

    /**
     * True when the wallet's configured components turn credit cards off. It reads
     * mConfigurationData, so it is only valid after initConfigurations has run.
     */
    private boolean shouldHideCreditCardsList() {
        return !mConfigurationData.getWalletConfiguration().getWalletConfigurationSettings().getComponents()
            .getCreditCard();
    }

    /**
     * The header title and background always get parsed colors. The add-button and back-button
     * colors are applied only when configured, so otherwise the header keeps its own defaults.
     */
    private void initColors(View view) {
        if (mManagePaymentMethodsColors != null) {
            mHeader.setTitleColor(ColorUtil.parseColor(mManagePaymentMethodsColors.getHeaderText()));
            if (!TextUtils.isEmpty(mManagePaymentMethodsColors.getAddCardText())) {
                mHeader.setAddBtnColor(ColorUtil.parseColor(mManagePaymentMethodsColors.getAddCardText()));
            }
            mHeader.setBackgroundColor(ColorUtil.parseColor(mManagePaymentMethodsColors.getHeaderBackground()));
            if (!TextUtils.isEmpty(mManagePaymentMethodsColors.getBackButton())) {
                mHeader.setBackButtonColor(ColorUtil.parseColor(mManagePaymentMethodsColors.getBackButton()));
            }
        }
    }

    /**
     * Applies server colors and language strings to the static labels, and hides the "add card
     * with" label when that component is off. It also stores the language string groups in fields
     * that updateHeader and the card-removal error path read later, so the header's add label
     * depends on this having run.
     */
    private void initTextsAndColorsFromServer(View view) {
        if (getActivity() == null) {
            return;
        }

        TextView cardAcceptedText = view.findViewById(R.id.divider_tv);
        TextView pciNoticeText = view.findViewById(R.id.pci_notice);
        TextView orAddCardWith = view.findViewById(R.id.or_add_card_with);

        if (!mConfigurationData.getWalletConfiguration().getWalletConfigurationSettings()
            .getComponents().getAddCardWith()) {
            orAddCardWith.setVisibility(View.GONE);
        }

        LanguageData languageData = WalletUI.getInstance().getLanguageData();

        if (mManagePaymentMethodsColors != null) {
            // The same separator color is used for both the accepted-cards divider and the "add
            // card with" label.
            cardAcceptedText.setTextColor(ColorUtil.parseColor((mManagePaymentMethodsColors.getSeporatorText())
            ));
            pciNoticeText.setTextColor(ColorUtil.parseColor(mManagePaymentMethodsColors.getPciNotice()));
            orAddCardWith.setTextColor(ColorUtil.parseColor(mManagePaymentMethodsColors.getSeporatorText()));
        }

        if (languageData != null && languageData.getAddCredit() != null) {
            mAddCreditStrings = languageData.getAddCredit();
            pciNoticeText.setText(mAddCreditStrings.getPciNotice2());
        }

        if (languageData != null && languageData.getManagePaymentMethods() != null) {
            mManagePaymentMethodsStrings = languageData.getManagePaymentMethods();
            cardAcceptedText.setText(mManagePaymentMethodsStrings.getCardAcceptedWallet());
            orAddCardWith.setText(mManagePaymentMethodsStrings.getOtherPaymentMethodsHeader());
            mHeader.setTitle(mManagePaymentMethodsStrings.getHeader());
        }

        View paymentLayout = mView.findViewById(R.id.payment_methods_layout);
        // The cards list background is changed only when a value is configured; an empty value
        // leaves the layout's own background.
        if (!TextUtils.isEmpty(mManagePaymentMethodsColors.getCardsListBackground())) {
            paymentLayout.setBackgroundColor(ColorUtil.parseColor(mManagePaymentMethodsColors.getCardsListBackground()));
        }

        // Header colors are applied last, after the title text has been set above.
        initColors(view);
    }


    public void setOnBackPressed(OnBackPressed onBackPressed) {
        mOnBackPressed = onBackPressed;
    }

    /**
     * Looks up the header into mHeader, which later text, color and add-button steps call, so this
     * must run before them.
     */
    private void initHeader(View view) {
        mHeader = view.findViewById(R.id.header);
        mHeader.showBackButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackPressed != null) {
                    mOnBackPressed.onBackPressed();
                } else
                    getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Builds a new ViewPager on every call, replacing whatever the holder contained, and gives it
     * a card adapter. The adapter's list comes either from mPaymentMethods when it is cached or
     * from a fresh wallet fetch.
     */
    private void initViewPager(View view) {
        mViewPagerHolder = view.findViewById(R.id.view_pager_holder);
        // Hidden here when credit cards are off. checkIfNeedToHideList later shows the holder
        // again if there are saved cards to display.
        if (shouldHideCreditCardsList()) {
            mViewPagerHolder.setVisibility(View.GONE);
        }
        mViewPagerHolder.removeAllViews();

        if (getActivity() == null) {
            return;
        }

        mViewPager = new ViewPager(this.getActivity());
        mViewPager.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Gives the new pager a unique id. The framework method exists from API 17; older versions
        // use ViewUtils instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mViewPager.setId(View.generateViewId());
        } else {
            mViewPager.setId(ViewUtils.generateViewId());
        }
        mViewPagerHolder.addView(mViewPager);
        mViewPager.setVisibility(View.VISIBLE);
        // With clipping off and equal horizontal padding, the pages next to the current one stay
        // visible at the pager's edges.
        mViewPager.setClipToPadding(false);
        // set padding manually
        int pagerPadding = getResources().getDimensionPixelSize(R.dimen.code_page_horizonatal_padding);
        mViewPager.setPadding(pagerPadding, 0, pagerPadding, 0);
        // sets a margin b/w individual pages to ensure that there is a gap
        // between them
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.code_page_horizontal_margin);
        mViewPager.setPageMargin(pageMargin);
        if (getActivity() == null) {
            return;
        }
        // One listener is shared by every card page. A click with no data opens the add-card
        // dialog. A click on a card makes it the default on the server; on success only the
        // adapter's default marker is updated, with no refetch.
        CardFragment.CardActionsListener listener = new CardFragment.CardActionsListener() {
            @Override
            public void onCardClicked(final PaymentMethodData data) {
                if (getActivity() == null) {
                    return;
                }
                if (data != null) {
                    showLoader(true);
                    mWallet.setPaymentMethodAsDefault(getActivity(), data.getId(),
                            new OnResponseListener() {
                                @Override
                                public void onSuccess(JsonObject res) {
                                    showLoader(false);
                                    mCardsAdapter.updateDefaultCard(data);
                                }

                                @Override
                                public void onFail(int error_code, String message) {
                                    showLoader(false);
                                    showErrorDialog(message);
                                }
                            });
                } else {
                    showAddNewCardFragment();
                }
            }

            @Override
            public void onCardRemoved(PaymentMethodData data) {
                if (getActivity() == null) {
                    return;
                }
                showLoader(true);
                // A successful removal refetches the whole list through updateMethods rather than
                // editing the adapter locally.
                mWallet.removePaymentMethod(getActivity(), data.getId(),
                        new OnResponseListener() {
                            @Override
                            public void onSuccess(JsonObject res) {
                                showLoader(false);
                                updateMethods();
                            }

                            @Override
                            public void onFail(int error_code, String message) {
                                showLoader(false);
                                String deleteError;
                                // For error code 2028, when language strings are loaded, the
                                // configured open-order delete message replaces the server
                                // message. Any other code, or missing strings, shows the server
                                // message.
                                if (error_code == 2028 && mManagePaymentMethodsStrings != null) {
                                    deleteError = mManagePaymentMethodsStrings.getErrorDeleteCardOpenOrder();
                                } else {
                                    deleteError = message;
                                }
                                showErrorDialog(deleteError);
                            }
                        });
            }
        };

        // Fetches only when nothing is cached, passing true as the first argument, whereas
        // updateMethods passes false.
        if (mPaymentMethods == null || mPaymentMethods.getPaymentMethods() == null) {
            if (getActivity() == null) {
                return;
            }
            showLoader(true);
            mWallet.getPaymentMethods(true, mCreditCardFilter, new Wallet.OnGetPaymentMethodsListener() {
                @Override
                public void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData) {
                    showLoader(false);
                    // A null result only hides the loader. The new pager then gets no adapter and
                    // the header is left unchanged.
                    if (paymentMethodsData != null) {
                        mPaymentMethods = paymentMethodsData;
                        List<PaymentMethodData> cardsList = paymentMethodsData.getPaymentMethods();
                        checkIfNeedToHideList(cardsList);

                        mCardsAdapter = new CardsPagerAdapter(getFragmentManager(),
                                cardsList, listener);
                        mViewPager.setAdapter(mCardsAdapter);

                        // The add button shows only when there are cards and the list is not
                        // hidden. For example, 0 cards gives false, so the header has no add
                        // button.
                        updateHeader(cardsList.size() != 0 && !shouldHideCreditCardsList());
                    }
                }

                @Override
                public void onGetPaymentMethodsError(int error_code, String message) {
                    showLoader(false);
                    // On error the pager still gets an adapter over an empty list, so its size
                    // check is always false and the header's add button is hidden.
                    List<PaymentMethodData> empty = new ArrayList<>();
                    checkIfNeedToHideList(empty);
                    mCardsAdapter = new CardsPagerAdapter(getFragmentManager(),
                            empty, listener);
                    mViewPager.setAdapter(mCardsAdapter);
                    updateHeader(empty.size() != 0 && !shouldHideCreditCardsList());
                }
            });
        } else {
            // The cached path is the only one that moves to a page through selectDefaultCard after
            // setting the adapter.
            List<PaymentMethodData> cardsList = mPaymentMethods.getPaymentMethods();
            checkIfNeedToHideList(cardsList);
            mCardsAdapter = new CardsPagerAdapter(getFragmentManager(),
                    cardsList, listener);
            mViewPager.setAdapter(mCardsAdapter);

            selectDefaultCard(cardsList);

            updateHeader(cardsList.size() != 0 && !shouldHideCreditCardsList());
        }
    }

    /**
     * Hides the holder only when credit cards are off and the list is null or empty, and shows it
     * in every other case. For example, with cards off but two saved cards, the holder becomes
     * visible.
     */
    private void checkIfNeedToHideList(List<PaymentMethodData> cardsList) {
        if (shouldHideCreditCardsList() && (cardsList == null || cardsList.isEmpty())) {
            mViewPagerHolder.setVisibility(View.GONE);
        } else {
            mViewPagerHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the add-card dialog with the current filter. A successful add refetches through
     * updateMethods. Cancel hides the keyboard with both helpers, because the dialog's input may
     * leave it open.
     */
    private void showAddNewCardFragment() {
        AddNewCardDialogFragment.showDialog(getFragmentManager(), mCreditCardFilter, new AddNewCardDialogFragment.AddCreditCardCallback() {
            @Override
            public void onCreditCardAdded() {
                updateMethods();
            }

            @Override
            public void cancel() {
                if (!Logger.isNull(getActivity())) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    KeyboardUtils.hideKeyboardWitoutView(getActivity());
                }
            }
        });

    }

    /**
     * Shows or hides the header's add button, which opens the same dialog as the pager's add
     * action. The label comes from language strings when present.
     */
    private void updateHeader(boolean isAddVisible) {
        if (isAddVisible) {
            String add = mManagePaymentMethodsStrings != null ? mManagePaymentMethodsStrings.getAdd() : null;
            // An empty or missing configured label falls back to the bundled add string.
            if (TextUtils.isEmpty(add))
                add = getString(R.string.add);
            mHeader.showAddButton(true, add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddNewCardFragment();
                }
            });
        } else {
            mHeader.showAddButton(false, null, null);
        }
    }

    /**
     * Moves the pager to the second page when the list has any cards.
     */
    private void selectDefaultCard(List<PaymentMethodData> list) {
        if (list != null && list.size() >= 1)
            mViewPager.setCurrentItem(1);
    }

    private void setSelectedCardFromList(List<PaymentMethodData> paymentMethods) {
        // Selects the default card, or the first one if none is marked as default

        if (paymentMethods == null || paymentMethods.size() <= 0) {
            // A null or empty list clears the selection by passing null.
            setSelectedCard(null);
        } else {
            for (PaymentMethodData paymentMethodData : paymentMethods) {
                if (paymentMethodData.getIsDefault()) {
                    setSelectedCard(paymentMethodData);
                    return;
                }
            }
            setSelectedCard(paymentMethods.get(0));
        }
    }

    /**
     * Refetches the list after an add or a removal, then in order stores it, sets the holder's
     * visibility, selects the default or first card, feeds the existing adapter, and moves the
     * pager. It relies on mCardsAdapter already set by initViewPager.
     */
    private void updateMethods() {

        if (getActivity() == null) {
            return;
        }
        showLoader(true);
        mWallet.getPaymentMethods(false, mCreditCardFilter, new Wallet.OnGetPaymentMethodsListener() {
            @Override
            public void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData) {
                showLoader(false);
                updatePaymentMethods(paymentMethodsData);
                //sets all the data
                mPaymentMethods = paymentMethodsData;
                // adds the cards to the viewPager
                List<PaymentMethodData> paymentMethodDataList = paymentMethodsData.getPaymentMethods();
                checkIfNeedToHideList(paymentMethodDataList);
                setSelectedCardFromList(paymentMethodDataList);
                mCardsAdapter.updateData(paymentMethodDataList);
                // Shows the default card's page. For example, with [A, B marked default, C] the
                // loop stops at 1 and the pager shows B; with no default it stays at 0.
                int indexToShow = 0;
                for (int i = 0; i < paymentMethodDataList.size(); i++) {
                    PaymentMethodData paymentMethodData = paymentMethodDataList.get(i);
                    if (paymentMethodData.getIsDefault()) {
                        indexToShow = i;
                        break;
                    }
                }
                //showing set default card
                mViewPager.setCurrentItem(indexToShow);
                updateHeader(paymentMethodDataList.size() != 0 && !shouldHideCreditCardsList());
            }

            @Override
            public void onGetPaymentMethodsError(int error_code, String message) {
                showLoader(false);
                showErrorDialog(message);
            }
        });
    }

    /**
     * Lays out one button per factory, two per row with a 10dp spacer between them, and gives each
     * factory a listener that connects its results back to this screen.
     */
    private void initPaymentMethodsGridView(View view) {

        LinearLayout pmGridContainer = view.findViewById(R.id.ext_pm_layout);

        // With no factories the container becomes INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        if (mPaymentMethodFactoriesSet.size() >= 1) {
            pmGridContainer.setVisibility(View.VISIBLE);
        } else {
            pmGridContainer.setVisibility(View.INVISIBLE);
        }

        int color = 0;
        // The accepted-cards container shares the grid's configured background and is hidden
        // entirely when credit cards are off.
        View v = mView.findViewById(R.id.we_accept_container);

        if (!TextUtils.isEmpty(mManagePaymentMethodsColors.getBackground())) {
            color = ColorUtil.parseColor(mManagePaymentMethodsColors.getBackground());
            pmGridContainer.setBackgroundColor(color);
            v.setBackgroundColor(color);
        }

        mPmContainerView = view.findViewById(R.id.payment_methods_grid_container);
        mPmContainerView.removeAllViews();

        if (shouldHideCreditCardsList()) {
            v.setVisibility(View.GONE);
        }

        // An even index starts a new row. An odd index adds a spacer to the open row, appends the
        // button and attaches the now-complete row. With three factories, index 0 starts row one,
        // index 1 completes and attaches it, and index 2 starts row two, which is attached after
        // the loop.
        int i = 0;
        boolean rowExists = false;
        LinearLayout row = null;
        for (final PaymentMethodFactory paymentMethodFactory : mPaymentMethodFactoriesSet) {

            if (i % 2 == 0) {
                //create a new row and continue
                rowExists = false;
                row = new LinearLayout(getActivity());
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                rowParams.topMargin = (int) ViewUtils.dpToPx(getActivity(), 10);
                row.setLayoutParams(rowParams);
            } else {
                rowExists = true;
                View spaceView = new View(getActivity());
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                        (int) ViewUtils.dpToPx(getActivity(), 10),
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                spaceView.setLayoutParams(spaceParams);
                row.addView(spaceView);
            }

            // The factory's errors show a plain dialog, it drives this screen's loader, it can
            // read the cached list (null before the first fetch), and its successful additions
            // trigger a refetch.
            paymentMethodFactory.setPaymentMethodFactoryListener(new PaymentMethodFactoryListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(errorMessage)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                }

                @Override
                public void showLoadingIndicator(boolean show) {
                    showLoader(show);
                }

                @Override
                public List<PaymentMethodData> getAllPaymentMethodData() {
                    if (mPaymentMethods != null)
                        return mPaymentMethods.getPaymentMethods();
                    else return null;
                }

                @Override
                public void addedPaymentMethod(PaymentMethodData data) {

                    // With a filter set, added data whose full issuer is not in the filtered set
                    // shows a toast and causes no refresh. Null data or no filter goes straight to
                    // the refresh.
                    if (data != null && mCreditCardFilter != null && (!mCreditCardFilter.getFilteredCreditCardSet().contains(data.getIssuerFull()))) {
                        Toast.makeText(getActivity(), R.string.card_not_supported, Toast.LENGTH_SHORT).show();
                    } else {
                        addedPaymentMethod();
                    }

                }

                @Override
                public void addedPaymentMethod() {
                    updateMethods();
                    // The success message is shown only when the factory supplies non-empty text.
                    String addPMSuccessMSG = paymentMethodFactory.getAddPaymentMethodSuccessText();
                    if (!TextUtils.isEmpty(addPMSuccessMSG))
                        Snackbar.make(mView, addPMSuccessMSG, Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void displayFragment(BaseFragment fragment) {
                    // don't display anything
                }

                @Override
                public void dismissFragment(BaseFragment fragment) {
                    // don't dismiss anything
                }

                @Override
                public boolean shouldBeSingleUse() {
                    // Returning false marks the factories' buttons as reusable on this screen.
                    return false;
                }
            });

            // The button goes after any spacer, so a full row reads button, spacer, button.
            row.addView(paymentMethodFactory.getPaymentMethodFragmentButton(getActivity()));
            if (rowExists) {
                mPmContainerView.addView(row);
            }
            i++;
        }

        // Attaches the last row when the factory count is odd, since inside the loop only
        // completed rows are attached. With zero factories, row stays null and nothing is added.
        if (!rowExists && row != null)
            mPmContainerView.addView(row);

    }

    /**
     * Read by every wallet fetch, by the add-card dialog and by the factory issuer check, so it
     * should be set before onStart to affect the first fetch.
     */
    public void setCreditCardFilter(CreditCardFilter creditCardFilter) {
        mCreditCardFilter = creditCardFilter;
    }
}
