/*
 * Shows a full-screen dialog where the user enters a card number, expiry date, security code and,
 * when configured, a zip code, then passes the card to Wallet.addCreditCard. onCreateView finds
 * the four entry fields, styles them from WalletUI configuration and language data, and gives them
 * one shared delegate that reacts to card type changes, bad input and backward focus moves.
 * Submitting from the apply button or Done on the zip field validates every field, builds a
 * CreditCardDetails, shows a touch-blocking loader and sends the request. The request's listener
 * hides the loader, reports to the AddCreditCardCallback, and then either dismisses or shows an
 * error. mFocusedView tracks the current field for Next-key navigation, and mIsShowingBack tracks
 * which card face is shown.
 */
package com.albelia.mycheck_wallet_ui.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;

import com.albelia.mycheck_core.util.Logger;
import com.albelia.mycheck_wallet.Wallet;
import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.creditcard.fields.CreditCardText;
import com.albelia.mycheck_wallet_ui.creditcard.fields.CreditEntryFieldBase;
import com.albelia.mycheck_wallet_ui.creditcard.fields.ExpDateText;
import com.albelia.mycheck_wallet_ui.creditcard.fields.SecurityCodeText;
import com.albelia.mycheck_wallet_ui.creditcard.fields.ZipCodeText;
import com.albelia.mycheck_wallet_ui.creditcard.internal.CreditCardUtil;
import com.albelia.mycheck_wallet_ui.creditcard.internal.FlipAnimator;
import com.albelia.mycheck_wallet_ui.creditcard.util.CreditCardDetails;
import com.albelia.mycheck_wallet_ui.data.configuration.AddCreditColors;
import com.albelia.mycheck_wallet_ui.data.configuration.AddCreditStrings;
import com.albelia.mycheck_wallet_ui.data.configuration.LanguageData;
import com.albelia.mycheck_wallet_ui.data.configuration.ManagePaymentMethodsStrings;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;
import com.albelia.mycheck_wallet_ui.util.CreditCardIconUtil;
import com.albelia.mycheck_wallet_ui.util.KeyboardUtils;

public class AddNewCardDialogFragment extends DialogFragment {

    private static final String TAG = "AddNewCardDialogFragment";

    /**
     * onCreditCardAdded runs after a successful add, even when the dialog has lost its activity
     * meanwhile; cancel runs only from the close button.
     */
    public interface AddCreditCardCallback {
        public void onCreditCardAdded();
        public void cancel();
    }

    /**
     * Last field that gained focus, set both by focusOnField and by the focus listener; the Next
     * key reads it to pick the following field, and does nothing while it is still null.
     */
    private CreditEntryFieldBase mFocusedView;

    private View mLoader;

    /**
     * Read once in onCreateView; when false the zip field is hidden, skipped by validation and
     * Next navigation, and "0000" is sent in its place.
     */
    private boolean mIsZipCodeEnabled;

    /**
     * Must be set before onCreateView, which hands it to the card number field; showDialog sets it
     * before show.
     */
    private CreditCardFilter mCreditCardFilter;

    /**
     * The filter and listener are kept only in fields of this instance, not in the arguments
     * bundle, so they must be supplied through this method before showing.
     */
    public static void showDialog(FragmentManager fragmentManager, CreditCardFilter creditCardFilter, AddCreditCardCallback addCreditCardCallback) {
        AddNewCardDialogFragment addNewCardDialogFragment = AddNewCardDialogFragment.newInstance();
        addNewCardDialogFragment.setCreditCardFilter(creditCardFilter);
        addNewCardDialogFragment.setListener(addCreditCardCallback);
        addNewCardDialogFragment.show(fragmentManager, "AddNewCardDialogFragment");
    }

    private void setCreditCardFilter(CreditCardFilter creditCardFilter) {
        mCreditCardFilter = creditCardFilter;
    }

    private static AddNewCardDialogFragment newInstance() {
        AddNewCardDialogFragment fragment = new AddNewCardDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AddNewCardDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a fullscreen theme makes the dialog cover the whole screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_card_dialog_fragment, container);

        // Runs first so mLoader exists before any request can call showLoader.
        initLoader(view);

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller hears of the cancel before the dialog goes away.
                if (mAddCreditCardCallback != null) {
                    mAddCreditCardCallback.cancel();
                }
                dismiss();
            }
        });

        mCreditCardIV = view.findViewById(R.id.credit_card_img);
        mBackCreditCardIV = view.findViewById(R.id.credit_card_back_img);
        mCreditCardText = view.findViewById(R.id.cerdit_card_first_flow);
        mCreditCardText.init(true);
        mCreditCardText.setCreditCardFilter(mCreditCardFilter);
        mZipCodeText = view.findViewById(R.id.cerdit_card_zip_code);
        mZipCodeText.init(true);

        // This flag is reused by validation, Next navigation and submission, so it is stored
        // rather than re-read.
        mIsZipCodeEnabled = WalletUI.getInstance().getConfigurationData().getWallet()
                .getWalletUI().getSettings().isZipEnabled();
        if (!mIsZipCodeEnabled) {
            mZipCodeText.setVisibility(View.GONE);
        }

        securityCodeText = view.findViewById(R.id.credit_card_security_code);
        securityCodeText.init(true);
        mExpDateText = view.findViewById(R.id.credit_card_exp_date);
        mExpDateText.init(true);
        Button btn = view.findViewById(R.id.btn_apply);
        mErrorMessageTv = view.findViewById(R.id.error_text_view);

        mStoreCardCheckBox = view.findViewById(R.id.checkbox_do_not_store);
        // INVISIBLE rather than GONE keeps the checkbox's space in the layout when the option is
        // off.
        if (WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getSettings().isDoNotStoreEnabled()) {
            mStoreCardCheckBox.setVisibility(View.VISIBLE);
        } else {
            mStoreCardCheckBox.setVisibility(View.INVISIBLE);
        }

        AddCreditColors addCreditColors = WalletUI.getInstance().getConfigurationData().
                getWallet().getWalletUI().getAddCreditColors();
        ManagePaymentMethodsStrings managePaymentMethodsStrings = WalletUI.getInstance().getLanguageData().getManagePaymentMethods();

        // Only a non-empty configured label replaces the layout's own checkbox text.
        if (managePaymentMethodsStrings!=null) {
            if (!TextUtils.isEmpty(managePaymentMethodsStrings.getNotStoreCard()))
                mStoreCardCheckBox.setText(managePaymentMethodsStrings.getNotStoreCard());
        }

        // Each color is applied only when its string is non-empty; otherwise the layout's defaults
        // stay.
        if(addCreditColors != null) {
            if (!TextUtils.isEmpty(addCreditColors.getDoNotStoreCardColor())) {
                int checkBoxTextColor = ColorUtil.parseColor(addCreditColors.
                        getDoNotStoreCardColor());
                mStoreCardCheckBox.setTextColor(checkBoxTextColor);
                // A ColorStateList takes the first spec that matches, and the empty spec matches
                // every state, so it must come last; both entries use the same color, so the box
                // keeps one tint whether checked or not.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                };
                int[] colors = new int[]{checkBoxTextColor, checkBoxTextColor};
                CompoundButtonCompat.setButtonTintList(mStoreCardCheckBox,
                        new ColorStateList(states, colors));

            }

            if(!TextUtils.isEmpty(addCreditColors.getInputError())){
                mErrorMessageTv.setTextColor(ColorUtil.parseColor(addCreditColors.
                        getInputError()));
            }
            if(!TextUtils.isEmpty(addCreditColors.getHintTextColor())){
                int hintTextColor = ColorUtil.parseColor(addCreditColors.
                        getHintTextColor());
                mCreditCardText.setHintTextColor(hintTextColor);
                mExpDateText.setHintTextColor(hintTextColor);
                securityCodeText.setHintTextColor(hintTextColor);
                mZipCodeText.setHintTextColor(hintTextColor);
            }
            if(!TextUtils.isEmpty(addCreditColors.getFieldText())){
                int fieldTextColor = ColorUtil.parseColor(addCreditColors.
                        getFieldText());

                mCreditCardText.setTextColor(fieldTextColor);
                mExpDateText.setTextColor(fieldTextColor);
                securityCodeText.setTextColor(fieldTextColor);
                mZipCodeText.setTextColor(fieldTextColor);
            }
            if(!TextUtils.isEmpty(addCreditColors.getApplyBackgroundColor())){
                Drawable applyButtonBackground = getResources().getDrawable(R.drawable.apply_button_bg);
                int color = ColorUtil.parseColor(addCreditColors.
                        getApplyBackgroundColor());

                // SRC_ATOP paints the color over the drawable's opaque pixels, so the button keeps
                // its background shape.
                applyButtonBackground.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                btn.setBackgroundDrawable(applyButtonBackground);
            }
            if(!TextUtils.isEmpty(addCreditColors.getApplyButtonText())){
                btn.setTextColor(ColorUtil.parseColor(addCreditColors.
                        getApplyButtonText()));
            }
        }

        LanguageData languageData = WalletUI.getInstance().getLanguageData();

        // Unlike the colors, these texts are set without an empty check, so a null placeholder
        // from language data clears the layout's hint.
        if(languageData!=null){
            AddCreditStrings addCreditStrings = languageData.getAddCredit();
            if(addCreditStrings!=null){
                mCreditCardText.setHint(addCreditStrings.getCardNumPlaceHoldar());
                securityCodeText.setHint(addCreditStrings.getCvvPlaceholder());
                mExpDateText.setHint(addCreditStrings.getCardDatePlaceHoldar());
                mZipCodeText.setHint(addCreditStrings.getZipPlaceHolder());
                btn.setText(addCreditStrings.getApplyAddingCardButton());
            }
        }

        // One delegate serves all four fields, so each callback can tell which field it came from
        // only through its argument.
        CreditCardUtil.CreditCardFieldDelegate delegate = new CreditCardUtil.CreditCardFieldDelegate() {
            @Override
            public void onCardTypeChange(CreditCardUtil.CardType cardType) {
                // The security code field learns the new type, both card images change to match
                // it, and the card flips back to its front if the back was showing.
                securityCodeText.setType(cardType);
                CreditCardIconUtil.cardImageForCardType(getActivity(), cardType, mCreditCardIV, false, true);
                CreditCardIconUtil.cardImageForCardType(getActivity(), cardType, mBackCreditCardIV, true, true);
                updateCardImage(false);
            }

            @Override
            public void onCreditCardNumberValid() {
                String lastFourDigits = mCreditCardText.getText().toString();
                lastFourDigits = lastFourDigits.substring(lastFourDigits.length() - 4);
            }

            @Override
            public void onBadInput(CreditEntryFieldBase field) {
                handleBadInput(field);
            }

            @Override
            public boolean focusOnFieldOnEnter(CreditEntryFieldBase field) {
                return false;
            }

            @Override
            public void focusOnField(CreditEntryFieldBase field) {
                AddNewCardDialogFragment.this.focusOnField(field);
            }

            // Walks the field order backwards: expiry goes to number, security code to expiry, zip
            // to security code; the number field has no predecessor, so nothing happens for it.
            @Override
            public void focusOnPreviousField(CreditEntryFieldBase field) {
                if (field.getClass().equals(ExpDateText.class)) {
                    focusOnField(mCreditCardText);
                } else if (field.getClass().equals(SecurityCodeText.class)) {
                    focusOnField(mExpDateText);
                } else if (field.getClass().equals(ZipCodeText.class)) {
                    focusOnField(securityCodeText);
                }
            }

            @Override
            public void onExpirationDateValid() {

            }

            @Override
            public void onSecurityCodeValid() {

            }

            @Override
            public void onZipCodeValid() {

            }

            @Override
            public void backPressed() {

            }
        };

        mCreditCardText.setDelegate(delegate);
        mExpDateText.setDelegate(delegate);
        securityCodeText.setDelegate(delegate);
        mZipCodeText.setDelegate(delegate);

        mCreditCardText.setDelegate(delegate);
        mExpDateText.setDelegate(delegate);
        securityCodeText.setDelegate(delegate);
        mZipCodeText.setDelegate(delegate);

        // Done on the zip field submits just as the apply button does; only the button also hides
        // an earlier error message first.
        mZipCodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onFinishEditCreditCard();
                    return true;
                }
                // Any other editor action returns false, so the field's default handling still
                // runs.
                return false;
            }
        });

        addHideKeyboardListener();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the previous error before validating again, so an old message does not
                // stay next to new input.
                mErrorMessageTv.setVisibility(View.INVISIBLE);
                onFinishEditCreditCard();
            }
        });

        // Opens the soft keyboard when the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return view;
    }

    /**
     * Tints the progress spinner; API 23 and later use the theme-aware getColor overload, while
     * older versions use the single-argument one.
     */
    private void initLoader(View view) {
        mLoader = view.findViewById(R.id.loader);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        if(!Logger.isNull(getActivity())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color, getActivity().getTheme()), PorterDuff.Mode.MULTIPLY);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Does nothing when the loader view or activity is missing, so a call after the activity is
     * gone leaves the window flags as they were.
     */
    private void showLoader(boolean show){
        if(mLoader!=null&&getActivity()!=null) {
            mLoader.setVisibility(show ? View.VISIBLE : View.GONE);
            if(!Logger.isNull(getActivity())) {
                // Block touches on the activity while the loader is shown
                if (show) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // A dialog closed while its request runs leaves the activity touchable again.
        showLoader(false);
        // super.onDetach comes last because showLoader needs getActivity() to still return the
        // activity in order to clear the flag.
        super.onDetach();
    }

    /**
     * Gives the security code field the current card type before it takes focus, then records and
     * enables the field so later Next presses start from it.
     */
    private void focusOnField(CreditEntryFieldBase field) {
        if (field.getClass().equals(SecurityCodeText.class)) {
            ((SecurityCodeText) field).setType(mCreditCardText.getType());
        }
        mFocusedView = field;
        field.setFocusableInTouchMode(true);
        field.requestFocus();
        field.setEnabled(true);
    }

    private TextView mErrorMessageTv;

    private CheckBox mStoreCardCheckBox;

    private ImageView mCreditCardIV;

    private ImageView mBackCreditCardIV;

    private CreditCardText mCreditCardText;

    private ExpDateText mExpDateText;

    private ZipCodeText mZipCodeText;

    private SecurityCodeText securityCodeText;

    /**
     * Despite its name, this sets the forward Next order number→expiry→security code→zip, and
     * makes every field report focus into mFocusedView.
     */
    private void addHideKeyboardListener() {
        TextView.OnEditorActionListener nextClickListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next is always consumed, even when no move happens, e.g. on the security code
                // with zip disabled focus simply stays.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mFocusedView instanceof CreditCardText) {
                        focusOnField(mExpDateText);
                    } else if (mFocusedView instanceof ExpDateText) {
                        focusOnField(securityCodeText);
                    } else if (mFocusedView instanceof SecurityCodeText && mIsZipCodeEnabled) {
                        focusOnField(mZipCodeText);
                    }
                    return true;
                }
                return false;
            }
        };

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus updates mFocusedView; losing focus leaves the last field
                // recorded.
                if (v instanceof  CreditEntryFieldBase && hasFocus) {
                    mFocusedView = (CreditEntryFieldBase) v;
                }
            }
        };

        mCreditCardText.setOnFocusChangeListener(focusChangeListener);
        mCreditCardText.setOnEditorActionListener(nextClickListener);
        securityCodeText.setOnEditorActionListener(nextClickListener);
        securityCodeText.setOnFocusChangeListener(focusChangeListener);
        mExpDateText.setOnEditorActionListener(nextClickListener);
        mExpDateText.setOnFocusChangeListener(focusChangeListener);
        mZipCodeText.setOnFocusChangeListener(focusChangeListener);

    }

    /**
     * False at start, meaning the front face is assumed to be showing.
     */
    private boolean mIsShowingBack;

    /**
     * Flips only when the requested face differs from the current one, pivoting at the image
     * centre; for example, if the back is showing and false arrives, one animation runs, and a
     * second false does nothing. When the front image is GONE the animation runs in reverse.
     */
    private void updateCardImage(boolean isSecurityCode) {
        //show or remove image front and back and use animator
        if (mIsShowingBack != isSecurityCode) {
            FlipAnimator flipAnimator = new FlipAnimator(mCreditCardIV, mBackCreditCardIV,
                    mBackCreditCardIV.getWidth() / 2, mBackCreditCardIV.getHeight() / 2);
            if (mCreditCardIV.getVisibility() == View.GONE) {
                flipAnimator.reverse();
            }
            mCreditCardIV.startAnimation(flipAnimator);
        }
        mIsShowingBack = isSecurityCode;
    }

    private AddCreditCardCallback mAddCreditCardCallback;


    public void setListener(AddCreditCardCallback addCreditCardCallback) {
        mAddCreditCardCallback = addCreditCardCallback;
    }

    /**
     * Marks the field red, then after 3000 ms restores the normal text and line colors, but only
     * if the fragment is still added so getResources stays usable. Each call posts its own reset:
     * a field flagged at 0 s and again at 2 s is reset by the first runnable at 3 s.
     */
    private void handleBadInput(final CreditEntryFieldBase field) {
        field.setTextColor(getResources().getColor(R.color.app_red_color));
        field.setRedLineColor();
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (isAdded()) {
                    field.setTextColor(getResources().getColor(R.color.credit_card_text_color));
                    field.setDefaultLineColor(true);
                }
            }
        };

        handler.postDelayed(r, 3000);
    }

    /**
     * Stops at validation, then normalises the input: "4111 1111 1111 1111" becomes
     * "4111111111111111". An expiry of "08/25" gives month "08" and year "2025", while "08/2025"
     * keeps its year; with no "/" the year is never set.
     */
    private void onFinishEditCreditCard() {

        if (!isCardValid()) {
            return;
        }

        CreditCardDetails cardDetails = new CreditCardDetails();

        String rawCardNumber = mCreditCardText.getText().toString().replaceAll("\\s", "");
        String[] dateTokens = mExpDateText.getText().toString().split("/");
        String month = dateTokens[0];
        String cvc = "";
        if (dateTokens.length > 1) {
            String year = dateTokens[1];
            if (year.length() < 4) {
                year = "20" + year;
            }
            cardDetails.setExpireYear(year);
        }
        String zip = "0000";
        if (mIsZipCodeEnabled) {
            zip = mZipCodeText.getText().toString();
        }
        cvc = securityCodeText.getText().toString();

        // The type sent is derived again from the stripped number rather than taken from the
        // field.
        String type = CreditCardUtil.cardTypeToString(CreditCardUtil.findCardType(rawCardNumber));

        cardDetails.setRawNumber(rawCardNumber);
        cardDetails.setCvc(cvc);
        cardDetails.setExpireMonth(month);
        cardDetails.setZip(zip);
        cardDetails.setType(type);

        // A checked "do not store" box means the card is sent as single use.
        if (mStoreCardCheckBox.isChecked()) {
            cardDetails.setSingleUse(true);
        } else {
            cardDetails.setSingleUse(false);
        }

        sendCreditCard(cardDetails);
    }

    /**
     * Without an activity nothing is sent; otherwise the loader blocks touches and both keyboard
     * helpers run before the request starts.
     */
    private void sendCreditCard(CreditCardDetails cardDetails) {
        if (getActivity() == null){
            return;
        }
        showLoader(true);
        KeyboardUtils.hideKeyboardWitoutView(getActivity());
        KeyboardUtils.hideKeyboard(getActivity());
        Wallet.getInstance().addCreditCard(getActivity(),
                cardDetails.getRawNumber(),
                cardDetails.getExpireMonth(),
                cardDetails.getExpireYear(),
                cardDetails.getZip(),
                cardDetails.getCvc(),
                cardDetails.getType(), cardDetails.getSingleUse(),
                new Wallet.OnAddCreditCardListener() {
                    @Override
                    public void onAddCreditCardSuccess(PaymentMethodData pm) {
                        // The loader is hidden first in both outcomes so the activity never stays
                        // untouchable.
                        showLoader(false);
                        // Closed or recreated meanwhile: the caller still learns of the card, but
                        // there is no dialog left to show a message in or to dismiss.
                        if (getActivity() == null) {
                            if (mAddCreditCardCallback != null) {
                                mAddCreditCardCallback.onCreditCardAdded();
                            }
                            return;
                        }
                        //showToast to say card added need to check language string for it
                        String addedCardSucceesMessage = null;
                        LanguageData languageData = WalletUI.getInstance().getLanguageData();
                        if(languageData!=null && languageData.getAddCredit()!=null){
                            addedCardSucceesMessage = languageData.getAddCredit().getAddCreditCardSuccessMessage();
                        }

                        if (TextUtils.isEmpty(addedCardSucceesMessage)) {
                            addedCardSucceesMessage = getString(R.string.checkout_card_added);
                        }
                        Toast.makeText(getActivity(), addedCardSucceesMessage, Toast.LENGTH_SHORT).show();

                        if (mAddCreditCardCallback != null) {
                            mAddCreditCardCallback.onCreditCardAdded();
                        }
                        // Dismisses only after the caller has been told, so the callback still
                        // runs while the dialog is attached.
                        dismiss();
                    }

                    @Override
                    public void onAddCreditCardError(int errorCode, String errorMessage) {
                        showLoader(false);
                        if (getActivity() == null) {
                            return;
                        }
                        LanguageData languageData = WalletUI.getInstance().getLanguageData();
                        if (languageData != null) {

                            AddCreditStrings addCreditStrings = languageData.getAddCredit();

                            if (addCreditStrings != null) {
                                errorMessage = addCreditStrings.getError();
                            }
                        }
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = getString(R.string.checkout_card_not_added);
                        }
                        mErrorMessageTv.setText(errorMessage);
                        // The dialog stays open with the error visible so the user can correct the
                        // input and retry.
                        mErrorMessageTv.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Checks every field without stopping at the first failure, so all bad fields turn red at
     * once; zip is checked only when enabled.
     */
    private boolean isCardValid() {
        boolean res = true;
        if (!mCreditCardText.isValid()) {
            handleBadInput(mCreditCardText);
            res = false;
        }
        if (!mExpDateText.isValid()) {
            handleBadInput(mExpDateText);
            res = false;
        }
        if (mIsZipCodeEnabled) {
            if (!mZipCodeText.isValid()) {
                handleBadInput(mZipCodeText);
                res = false;
            }
        }
        if (!securityCodeText.isValid()) {
            handleBadInput(securityCodeText);
            res = false;
        }
        return res;
    }

}
