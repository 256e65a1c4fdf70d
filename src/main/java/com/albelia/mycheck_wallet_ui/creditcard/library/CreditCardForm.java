/*
 * A LinearLayout that inflates a credit-card entry form (number, expiry, security code, optional
 * zip) and acts as the delegate for those fields. It moves focus between the fields, updates the
 * front and back card images on card-type changes, and shows invalid fields in red for three
 * seconds. init must come before any other call: it stores the mode and filter, inflates a layout
 * chosen by isInPaymentMethod, binds the views, and wires delegates, keyboard actions and buttons.
 * Apply, or Done on the zip field, validates the fields, builds a CreditCardDetails and passes it
 * to the AddCreditCardCallback. Colors from configuration are applied through separate init
 * methods.
 */
package com.albelia.mycheck_wallet_ui.creditcard.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelia.mycheck_wallet.data.CreditCardFilter;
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
import com.albelia.mycheck_wallet_ui.data.configuration.AddCreditStrings;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;
import com.albelia.mycheck_wallet_ui.util.CreditCardIconUtil;

public class CreditCardForm extends LinearLayout implements CreditCardUtil.CreditCardFieldDelegate {

    private ImageView creditCardIV;
    private ImageView backCreditCardIV;
    protected CreditCardText creditCardText;
    private LinearLayout secondFlow;
    protected SecurityCodeText securityCodeText;
    protected ExpDateText expDateText;
    private TextView fourDigitTV;
    protected Button applyTv;
    protected Button cancelTv;
    /**
     * The field that last gained focus, set by the focus listener and by focusOnField; the IME
     * Next handler routes from it.
     */
    private CreditEntryFieldBase focusedView;
    private boolean actionDone;
    /**
     * Tracks which side the card image shows, so updateCardImage flips only when the requested
     * side differs.
     */
    private boolean isShowingBack;
    protected ZipCodeText zipCodeText;
    /**
     * Read from the wallet configuration in initVariable. When false, the zip field is hidden,
     * skipped by Next routing and validation, and "0000" is sent instead.
     */
    private boolean mIsZipCodeEnabled;
    private CreditCardFilter mCreditCardFilter;
    private TextView errorMessage;
    protected CheckBox storeCardCheckBox;

    /**
     * Chooses the inflated layout and is passed to every field's init and line-color reset.
     */
    public boolean isInPaymentMethod;
    protected AddCreditCardCallback listener;
    /**
     * The last configured text color string; when empty, the bad-input reset falls back to
     * R.color.credit_card_text_color.
     */
    protected String textColor;

    public CreditCardForm(Context context)
    {
        // The view itself is built on the application context, while init inflates the layout
        // through the Activity it receives.
        super(context.getApplicationContext());
    }

    public CreditCardForm(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Must run after inflation, because every view is looked up in the inflated layout and fields
     * are initialised as they are found.
     */
    private void initVariable() {
        creditCardIV = findViewById(R.id.credit_card_img);
        backCreditCardIV = findViewById(R.id.credit_card_back_img);
        creditCardText = findViewById(R.id.cerdit_card_first_flow);
        creditCardText.init(this.isInPaymentMethod);
        creditCardText.setCreditCardFilter(mCreditCardFilter);
        secondFlow = findViewById(R.id.cerdit_card_second_flow);
        // Reads the configuration singleton, so WalletUI must already hold configuration data when
        // init is called.
        mIsZipCodeEnabled = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getSettings().isZipEnabled();
        zipCodeText = findViewById(R.id.cerdit_card_zip_code);
        zipCodeText.init(this.isInPaymentMethod);
        if(!mIsZipCodeEnabled){
            zipCodeText.setVisibility(GONE);
        }
        securityCodeText = findViewById(R.id.credit_card_security_code);
        securityCodeText.init(this.isInPaymentMethod);
        expDateText = findViewById(R.id.credit_card_exp_date);
        expDateText.init(this.isInPaymentMethod);
        fourDigitTV = findViewById(R.id.cerdit_card_four_digits);
        applyTv = findViewById(R.id.btn_apply);
        cancelTv = findViewById(R.id.btn_cancel);
        errorMessage = findViewById(R.id.error_text_view);
        storeCardCheckBox = findViewById(R.id.checkout_checkbox);
        setDoNotStoreCheckboxesVisibility();
    }

    private void setDoNotStoreCheckboxesVisibility() {
        LinearLayout checkboxLayout = findViewById(R.id.cc_checkbox_layout);
        if (WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getSettings().isDoNotStoreEnabled()) {
            checkboxLayout.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the checkbox row's space in the layout, unlike GONE.
            checkboxLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Despite its name, this method routes IME Next from number to expiry to security code, and on
     * to zip only when zip is enabled. It returns true for every Next, so the platform's own focus
     * search never runs, even from the last field. It also records which field gains focus.
     */
    private void addHideKeyboardListener() {
        TextView.OnEditorActionListener hideKeyboardListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if(focusedView instanceof CreditCardText){
                        focusOnField(expDateText);
                    }
                    else if(focusedView instanceof ExpDateText){
                        focusOnField(securityCodeText);
                    }
                    else if(mIsZipCodeEnabled && (focusedView instanceof SecurityCodeText)){
                        focusOnField(zipCodeText);
                    }
                    return true;
                }
                return false;
            }
        };
        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && view instanceof CreditEntryFieldBase) {
                    focusedView = (CreditEntryFieldBase) view;
                }
            }
        };
        creditCardText.setOnFocusChangeListener(onFocusChangeListener);
        creditCardText.setOnEditorActionListener(hideKeyboardListener);
        securityCodeText.setOnEditorActionListener(hideKeyboardListener);
        securityCodeText.setOnFocusChangeListener(onFocusChangeListener);
        expDateText.setOnEditorActionListener(hideKeyboardListener);
        expDateText.setOnFocusChangeListener(onFocusChangeListener);
        // The zip field gets only the focus listener here; its Done action is wired in
        // initEndOfInsertCreditCard.
        zipCodeText.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * The mode and filter are stored before inflation because getCreditCardLayout and the field
     * init calls read them. Views are bound before delegates and listeners use them, and
     * initButtons, which subclasses override, runs last.
     */
    public void init(Activity activity, boolean isInPaymentMethod, CreditCardFilter mCreditCardFilter) {
        this.isInPaymentMethod = isInPaymentMethod;
        this.mCreditCardFilter = mCreditCardFilter;
        LayoutInflater.from(activity).inflate(getCreditCardLayout(), this);
        initVariable();
        initDelegates();
        initEndOfInsertCreditCard();
        addHideKeyboardListener();
        initButtons();
    }

    /** pulling and init strings from server **/
    public void initTextsFromServer(AddCreditStrings addCreditStrings){
        // With null strings the hints and button labels from the layout stay in place.
        if(addCreditStrings == null){
            return;
        }
        creditCardText.setHint(addCreditStrings.getCardNumPlaceHoldar());
        securityCodeText.setHint(addCreditStrings.getCvvPlaceholder());
        expDateText.setHint(addCreditStrings.getCardDatePlaceHoldar());
        zipCodeText.setHint(addCreditStrings.getZipPlaceHolder());

        applyTv.setText(addCreditStrings.getApplyAddingCardButton());
        cancelTv.setText(addCreditStrings.getCancelAddingCardButton());
    }

    /** Set line default and text colors by default send to configuration colors **/
    public void initDefaultLineColorAndTextColor(boolean isInPaymentMethod, String defaultLineColor, String errorLineColor, String defaultTextColor, String defaultHintTextColor){

        // Each color group is applied only when its string is non-empty; the error line color is
        // passed on only together with a default line color.
        if(!TextUtils.isEmpty(defaultLineColor)) {
            creditCardText.setDefaultLineColor(isInPaymentMethod, errorLineColor, defaultLineColor);
            securityCodeText.setDefaultLineColor(isInPaymentMethod, errorLineColor, defaultLineColor);
            expDateText.setDefaultLineColor(isInPaymentMethod, errorLineColor, defaultLineColor);
            zipCodeText.setDefaultLineColor(isInPaymentMethod, errorLineColor, defaultLineColor);
        }
        if(!TextUtils.isEmpty(defaultTextColor)) {
            textColor = defaultTextColor; // save the text color for latter use
            int parsedColor = ColorUtil.parseColor(textColor);
            creditCardText.setTextColor(parsedColor);
            securityCodeText.setTextColor(parsedColor);
            expDateText.setTextColor(parsedColor);
            zipCodeText.setTextColor(parsedColor);
        }
        if(!TextUtils.isEmpty(defaultHintTextColor)) {
            int parsedColor = ColorUtil.parseColor(defaultHintTextColor);
            creditCardText.setHintTextColor(parsedColor);
            securityCodeText.setHintTextColor(parsedColor);
            expDateText.setHintTextColor(parsedColor);
            zipCodeText.setHintTextColor(parsedColor);
        }
    }

    /** Set TextView Border Color and Text color **/
    public void initFieldBorder(String borderColor, String textColor) {
        // Both strings must be non-null; empty strings pass this check and go to
        // ColorUtil.parseColor.
        if ((borderColor == null) || (textColor == null)) {
            return;
        }
        colorizeBoxSolidAndTextColor(creditCardText, borderColor, textColor);
        colorizeBoxSolidAndTextColor(securityCodeText, borderColor, textColor);
        colorizeBoxSolidAndTextColor(expDateText, borderColor, textColor);
        colorizeBoxSolidAndTextColor(zipCodeText, borderColor, textColor);
    }

    /** Set TextView Border Color and Text color **/
    protected void colorizeBoxSolidAndTextColor(TextView fieldEditText, String borderColor, String textColor) {
        colorizeTextView(fieldEditText, textColor);
        // The cast requires each field's background to be a GradientDrawable, otherwise it throws
        // ClassCastException; the stroke width comes from a dimension resource.
        GradientDrawable background = (GradientDrawable) fieldEditText.getBackground();
        background.setStroke(
                getResources().getDimensionPixelOffset(R.dimen.checkout_buttons_stroke),
                ColorUtil.parseColor(borderColor));
    }

    private void colorizeTextView(TextView fieldEditText, String textColor) {
        // This overwrites the shared textColor, so later bad-input resets restore this color.
        this.textColor = textColor; // save the text color for latter use
        fieldEditText.setTextColor(ColorUtil.parseColor(this.textColor));
    }

    @Override
    public void backPressed(){
        onKeyboardHidden();
    }

    public void setErrorMessageVisibility(boolean isVisible){
        // A delay of -1 means the message is never hidden automatically.
        setErrorMessageVisibility(isVisible, -1);
    }

    public void setErrorMessageVisibility(boolean isVisible, long delayMillis){
        if(errorMessage != null){
            int visibility = errorMessage.getVisibility();
            // Acts only on a real change, and the auto-hide timer is scheduled only when showing
            // with a positive delay. For example, (true, 2000) shows the message and hides it 2 s
            // later; the same call while it is already visible starts no new timer.
            if ((isVisible && (visibility != VISIBLE)) ||
                    (!isVisible && (visibility != GONE))){
                errorMessage.setVisibility(isVisible ? VISIBLE : GONE);
                if (isVisible && delayMillis > 0){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            errorMessage.setVisibility(GONE);
                        }
                    }, delayMillis);
                }
            }
        }
    }

    /**
     * Despite the name, this always moves focus to the card-number field and returns it.
     */
    public EditText getFocusedView() {
        focusOnField(creditCardText);
        return creditCardText;
    }

    @Override
    public void onCardTypeChange(CreditCardUtil.CardType type) {
        securityCodeText.setType(type);
        CreditCardIconUtil.cardImageForCardType(getContext(),type, creditCardIV, false, this.isInPaymentMethod);
        CreditCardIconUtil.cardImageForCardType(getContext(), type, backCreditCardIV, true, this.isInPaymentMethod);
        updateCardImage(false);
    }

    @Override
    public void onCreditCardNumberValid() {
        String cc = creditCardText.getText().toString();
        // Keeps the last four characters of the field text; for example, "4111 1111 1111 1234"
        // shows "1234".
        cc = cc.substring(cc.length() - 4);
        fourDigitTV.setText(cc);

    }

    @Override
    public void onBadInput(CreditEntryFieldBase view) {
        handleBadInput(view);
    }

    @Override
    public boolean focusOnFieldOnEnter(CreditEntryFieldBase creditEntryFieldBase) {
        // Always returns false.
        return false;
    }

    @Override
    public void focusOnField(CreditEntryFieldBase view) {
        // An exact class match keeps the security-code field's type in step with the number
        // entered so far before it takes focus.
        if (view.getClass().equals(SecurityCodeText.class)) {
            ((SecurityCodeText) view).setType(creditCardText.getType());
        }
        focusedView = view;
        // The field is made focusable in touch mode before requestFocus, so the focus request can
        // be granted in touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setEnabled(true);
    }

    @Override
    public void focusOnPreviousField(CreditEntryFieldBase currentField) {
        // Walks back zip to security code to expiry to number; the card-number field and any other
        // class do nothing.
        if(currentField.getClass().equals(ExpDateText.class)){
             focusOnField(creditCardText);
        }
        else if(currentField.getClass().equals(SecurityCodeText.class)){
            focusOnField(expDateText);
        }
        else if(currentField.getClass().equals(ZipCodeText.class)){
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

    private void focusOnEnter(CreditEntryFieldBase view) {
        view.requestFocus();
    }

    public void updateCardImage(boolean showBack) {
        // For example, with the front showing and showBack true, the image flips once; a second
        // identical call does not flip it again.
        if (isShowingBack != showBack) {
            flipCardImage();
        }

        isShowingBack = showBack;
    }

    public void flipCardImage() {
        // Pivots on the centre of the back image. A GONE front image means the back is showing, so
        // the flip plays reversed.
        final FlipAnimator flipAnimator = new FlipAnimator(creditCardIV, backCreditCardIV,
                backCreditCardIV.getWidth() / 2, backCreditCardIV.getHeight() / 2);
        if (creditCardIV.getVisibility() == View.GONE) {
            flipAnimator.reverse();
        }
        creditCardIV.startAnimation(flipAnimator);
    }

    public void setListener(AddCreditCardCallback listener) {
        this.listener = listener;
    }

    private void onKeyboardHidden() {
    }

    /**
     * Only checks validity, with no red highlight, unlike isCardValid; zip counts only when
     * enabled.
     */
    public boolean isCreditCardValid(){
        boolean isZipValid = true;
        if(mIsZipCodeEnabled){
            isZipValid = zipCodeText.isValid();
        }
        return (creditCardText.isValid() && expDateText.isValid() && securityCodeText.isValid() && isZipValid);
    }

    public CreditCard getCreditCard() {
        if (!isCreditCardValid()) {
            // Returns null when any required field is invalid, so callers must check.
            return null;
        }

        // The zip text is included even when zip is disabled.
        return new CreditCard(creditCardText.getText().toString(), expDateText.getText().toString(), securityCodeText.getText().toString(),
                zipCodeText.getText().toString());
    }

    public void clearCreditCardFields(){
        creditCardText.setText("");
        expDateText.setText("");
        securityCodeText.setText("");
        zipCodeText.setText("");
        fourDigitTV.setText("");
        // After clearing, focus returns to the card-number field and any error message is hidden.
        focusOnField(creditCardText);
        this.setErrorMessageVisibility(false);
    }

    public boolean getStoreCardCheckoboxValue() {
        // Returns false when the layout has no checkbox.
        if (storeCardCheckBox == null)
            return false;
        return storeCardCheckBox.isChecked();
    }

    protected void handleBadInput(final CreditEntryFieldBase view) {
        // Red text and line are applied at once and restored 3000 ms later; the restore reads
        // textColor at that later moment.
        view.setTextColor(getResources().getColor(R.color.app_red_color));
        view.setRedLineColor();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // update textColor
                if (TextUtils.isEmpty(textColor)){
                    view.setTextColor(getResources().getColor(R.color.credit_card_text_color));
                }
                else{
                    view.setTextColor(ColorUtil.parseColor(textColor));
                }
                // update lineColor
                view.setDefaultLineColor(isInPaymentMethod);
            }
        }, 3000);
    }

    protected void initButtons() {
        applyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setErrorMessageVisibility(false);
                onFinishEditCreditCard();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCreditCardFields();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    protected void onFinishEditCreditCard() {
        // isCardValid highlights every invalid field, and nothing is sent to the listener in that
        // case.
        if (!isCardValid()) {
            return;
        }
        CreditCardDetails cardDetails = new CreditCardDetails();
        // Whitespace is stripped so the raw number and the type lookup see digits only.
        String cc = creditCardText.getText().toString().replaceAll("\\s", "");
        String expDate = expDateText.getText().toString();
        // "07/25" gives month "07" and year "2025", while "07/2025" keeps the year as typed; text
        // with no "/" sets only the month and leaves the year unset.
        String[] split = expDate.split("/");
        String month = split[0];
        if (split.length > 1) {
            String year = split[1];
            cardDetails.setExpireYear(year.length() < 4 ? "20" + year : year);
        }
        // "0000" is sent as the zip when zip entry is disabled.
        String zip = "0000";
        if (mIsZipCodeEnabled){
            zip = zipCodeText.getText().toString();
        }
        String securityCode = securityCodeText.getText().toString();
        CreditCardUtil.CardType type = CreditCardUtil.findCardType(cc);
        String typeString = CreditCardUtil.cardTypeToString(type);

        cardDetails.setRawNumber(cc);
        cardDetails.setCvc(securityCode);
        cardDetails.setExpireMonth(month);
        cardDetails.setZip(zip);
        cardDetails.setType(typeString);
        // A ticked checkbox marks the card as single use.
        if (storeCardCheckBox.isChecked()) {
            cardDetails.setSingleUse(true);
        } else {
            cardDetails.setSingleUse(false);
        }
        fireAddCreditCard(cardDetails);
    }

    private int getCreditCardLayout() {
        // The payment-method flow uses the layout with all fields visible; otherwise the checkout
        // layout is used.
        return (this.isInPaymentMethod ?
                R.layout.mc_credit_card_all_fields_visible :
                R.layout.mc_checkout_credit_card);
    }

    private void initDelegates() {
        creditCardText.setDelegate(this);
        expDateText.setDelegate(this);
        securityCodeText.setDelegate(this);
        zipCodeText.setDelegate(this);
    }

    private void initEndOfInsertCreditCard() {
        // Done on the zip field submits in the same way as Apply; other IME actions are passed on
        // by returning false.
        zipCodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    onFinishEditCreditCard();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks every field without stopping early, so all invalid fields are highlighted at once;
     * zip is checked only when enabled.
     */
    protected boolean isCardValid() {
        boolean valid = true;
        if (!creditCardText.isValid()) {
            handleBadInput(creditCardText);
            valid = false;
        }
        if (!expDateText.isValid()){
            handleBadInput(expDateText);
            valid = false;
        }
        if (mIsZipCodeEnabled && !zipCodeText.isValid()){
            handleBadInput(zipCodeText);
            valid = false;
        }
        if (!securityCodeText.isValid()) {
            handleBadInput(securityCodeText);
            valid = false;
        }

        return valid;
    }

    protected void fireAddCreditCard(CreditCardDetails details) {
        // Without a listener, the card details are dropped.
        if (this.listener != null) {
            this.listener.addCreditCard(details);
        }
    }

    /**
     * Receives the finished card details on Apply or Done, and cancel when Cancel is pressed.
     */
    public interface AddCreditCardCallback {
        void addCreditCard(CreditCardDetails card);

        void cancel();
    }

}
