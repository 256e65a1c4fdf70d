/*
 * Shows one tile in the payment-methods list. The tile is either a saved payment method or, when
 * no PaymentMethodData is given, an add-card tile. newInstance packs the method and its colour
 * settings into the fragment arguments, and onCreate reads them back. handleCreateView builds the
 * matching layout and routes taps on the image and the remove icon to a CardActionsListener set by
 * the owner. setDefaultCard later fades the default check mark in or out and keeps the data's
 * default flag in step with it.
 */
package com.albelia.mycheck_wallet_ui.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelia.mycheck_core.util.PaymentMethodType;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.data.configuration.LanguageData;
import com.albelia.mycheck_wallet_ui.data.configuration.ManagePaymentMethodsColors;
import com.albelia.mycheck_wallet_ui.fragment.BaseFragment;
import com.albelia.mycheck_wallet_ui.util.ColorUtil;
import com.albelia.mycheck_wallet_ui.util.CreditCardIconUtil;

public class CardFragment extends BaseFragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String EXTRA_PAYMENT_METHOD_COLORS = "EXTRA_PAYMENT_METHOD_COLORS";

    protected static final String EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD";

    protected View mCardMainInfo;
    protected TextView mPmName;

    protected View mCardPmLayout;


    private ImageView mDefaultCard;

    /**
     * Image taps are ignored while this is null.
     */
    private CardActionsListener mCardActionsListener;

    /**
     * Null marks the add-card tile, and handleCreateView picks its layout from this null check.
     */
    protected PaymentMethodData mPaymentMethodData;

    private ManagePaymentMethodsColors mManagePaymentMethodsColors;

    /**
     * A null paymentMethodData yields the add-card tile. The colours are needed in both cases,
     * because handleCreateView reads them on either branch.
     */
    public static CardFragment newInstance(PaymentMethodData paymentMethodData, ManagePaymentMethodsColors managePaymentMethodsColors) {
        CardFragment cardFragment = new CardFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable(EXTRA_PAYMENT_METHOD, paymentMethodData);
        bundle.putParcelable(EXTRA_PAYMENT_METHOD_COLORS, managePaymentMethodsColors);

        cardFragment.setArguments(bundle);

        return cardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was made through newInstance, so that
        // is the required way to create it.
        mPaymentMethodData = getArguments().getParcelable(EXTRA_PAYMENT_METHOD);
        mManagePaymentMethodsColors = getArguments().getParcelable(EXTRA_PAYMENT_METHOD_COLORS);
    }

    @Override
    protected View handleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mc_frag_card, null, false);

        final ImageView imageView = view.findViewById(R.id.image_view);

        mDefaultCard = view.findViewById(R.id.default_card);

        ImageView removeCard = view.findViewById(R.id.remove_card);

        TextView lastFourDigits = view.findViewById(R.id.card_last_four_digits);
        TextView expiration = view.findViewById(R.id.card_expiration_date);


        mCardMainInfo = view.findViewById(R.id.card_main_info);
        mPmName = view.findViewById(R.id.card_pm_name);
        mCardPmLayout = view.findViewById(R.id.card_pm_layout);

        ImageView cardTemporaryCard = view.findViewById(R.id.card_temporary_card);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the current default method sends no callback. The add-card tile passes
                // this check and reaches onCardClicked with null.
                if (mPaymentMethodData != null && mPaymentMethodData.getIsDefault()) {
                    return;
                }

                if (mCardActionsListener != null)
                    mCardActionsListener.onCardClicked(mPaymentMethodData);
            }

        });

        removeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCardActionsListener.onCardRemoved(mPaymentMethodData);
            }
        });

        // Add-card tile: the label colour comes from the global WalletUI configuration, while the
        // plus and circle colours come from this fragment's own colour argument.
        if (mPaymentMethodData == null) {

            LanguageData languageData = WalletUI.getInstance().getLanguageData();

            String addCardTint = WalletUI.getInstance()
                    .getConfigurationData().getWallet()
                    .getWalletUI()
                    .getManagePaymentMethods()
                    .getManagePaymentMethodsColors()
                    .getAddCardTint();

            // Before any language data has loaded, or without its manage payment methods strings,
            // the label is left empty.
            String addCard = languageData != null && languageData.getManagePaymentMethods() != null
                    ? languageData.getManagePaymentMethods().getAddCard() : "";
            imageView.setImageResource(R.drawable.empty_card);

            mCardMainInfo.setVisibility(View.GONE);
            expiration.setVisibility(View.GONE);
            lastFourDigits.setVisibility(View.GONE);
            mCardPmLayout.setVisibility(View.VISIBLE);
            mPmName.setText(addCard);
            mPmName.setBackground(null);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time as sp.
            mPmName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.add_new_card_filed_text_size));
            mPmName.setTextColor(ColorUtil.parseColor(addCardTint));
            removeCard.setVisibility(View.GONE);
            ImageView addCardIcon = view.findViewById(R.id.add_card_icon);


            String plusColor = mManagePaymentMethodsColors.getPlusColor();

            // A null or empty colour keeps the drawable's own colours. Otherwise SRC_ATOP paints
            // that colour over the drawable's opaque pixels and keeps its shape.
            if (!TextUtils.isEmpty(plusColor)) {
                Drawable mutate = getResources().getDrawable(R.drawable.add_card);

                mutate.setColorFilter(ColorUtil.parseColor(plusColor), PorterDuff.Mode.SRC_ATOP);
                addCardIcon.setImageDrawable(mutate);
            }

            String circleColor = mManagePaymentMethodsColors.getCircleColor();

            if (!TextUtils.isEmpty(circleColor)) {
                Drawable mutate = getResources().getDrawable(R.drawable.default_card_circle);

                mutate.setColorFilter(ColorUtil.parseColor(circleColor), PorterDuff.Mode.SRC_ATOP);
                addCardIcon.setBackgroundDrawable(mutate);
            }

            addCardIcon.setVisibility(View.VISIBLE);

        } else {
            // The brand icon is chosen from the full issuer name.
            imageView.setImageResource(CreditCardIconUtil.getCreditCardDrawable(mPaymentMethodData.getIssuerFull()));

            // This only turns the mark on; otherwise it keeps the visibility set in the layout
            // until setDefaultCard changes it.
            if (mPaymentMethodData.getIsDefault()) {
                mDefaultCard.setVisibility(View.VISIBLE);
            }

            mCardMainInfo.setVisibility(View.VISIBLE);
            mCardPmLayout.setVisibility(View.GONE);
            // A PayPal entry shows its account name in place of the masked digits and hides the
            // expiry line.
            boolean isPaypal = mPaymentMethodData.getType() != null && mPaymentMethodData.getType() == PaymentMethodType.PAYPAL;

            String lastNumbers = isPaypal ?
                    mPaymentMethodData.getName() :
                    String.format(getString(R.string.card_four_digits_prefix), mPaymentMethodData.getLastFourDigits());

            lastFourDigits.setText(lastNumbers);

            if (isPaypal) {
                expiration.setVisibility(View.GONE);
            } else {
                String cardDateFormat = getString(R.string.card_date_format);

                String expYear = mPaymentMethodData.getExpYear();
                // A four-character year keeps its last two characters before it goes into
                // card_date_format with the month. A null year, or one of any other length, passes
                // through unchanged.
                if (expYear != null && expYear.length() == 4)
                    expYear = expYear.substring(2);

                expiration.setText(String.format(cardDateFormat, mPaymentMethodData.getExpMonth(), expYear));
            }

            // Single-use methods also show the temporary-card badge.
            if (mPaymentMethodData.getIsSingleUse()) {
                cardTemporaryCard.setVisibility(View.VISIBLE);
            }

            Drawable circleDefault = getResources().getDrawable(R.drawable.default_card_circle);
            Drawable vCard = getResources().getDrawable(R.drawable.v_cards);

            // Each drawable is recoloured and applied only when its colour is configured;
            // otherwise the default mark keeps the drawables from the layout.
            String defaultCircleBackground = mManagePaymentMethodsColors.getDefaultCircleBackground();
            if (!TextUtils.isEmpty(defaultCircleBackground)) {
                circleDefault.setColorFilter(ColorUtil.parseColor(defaultCircleBackground), PorterDuff.Mode.SRC_ATOP);
                mDefaultCard.setBackgroundDrawable(circleDefault);
            }

            String defaultVcolor = mManagePaymentMethodsColors.getDefaultVcolor();
            if (!TextUtils.isEmpty(defaultVcolor)) {
                vCard.setColorFilter(ColorUtil.parseColor(defaultVcolor), PorterDuff.Mode.SRC_ATOP);
                mDefaultCard.setImageDrawable(vCard);
            }
        }

        return view;
    }

    public void setCardActionsListener(CardActionsListener cardActionsListener) {
        this.mCardActionsListener = cardActionsListener;
    }

    public PaymentMethodData getPaymentMethodData() {
        return mPaymentMethodData;
    }

    /**
     * Acts only when the mark's visibility must change, so repeating the same value does nothing.
     * Before the view exists the data flag is left unchanged too. Showing sets VISIBLE at the
     * start of the 0-to-1 fade so the fade can be seen. Hiding waits for the end of the 1-to-0
     * fade before setting GONE.
     */
    public void setDefaultCard(boolean setDefaultCard) {

        if (setDefaultCard) {
            if (mDefaultCard != null && mDefaultCard.getVisibility() != View.VISIBLE) {
                mPaymentMethodData.setDefault(true);
                // show default card
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mDefaultCard, View.ALPHA, 0f, 1f);
                alpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mDefaultCard.setVisibility(View.VISIBLE);
                    }
                });
                alpha.start();
            }
        } else {
            if (mDefaultCard != null && mDefaultCard.getVisibility() == View.VISIBLE) {
                mPaymentMethodData.setDefault(false);
                // hide default card
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mDefaultCard, View.ALPHA, 1f, 0f);
                alpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDefaultCard.setVisibility(View.GONE);
                    }
                });
                alpha.start();
            }
        }
    }

    /**
     * Implemented by the tile's owner. onCardClicked receives null from the add-card tile, and
     * onCardRemoved receives the method whose remove icon was tapped.
     */
    public interface CardActionsListener {
        void onCardClicked(PaymentMethodData paymentMethodData);

        void onCardRemoved(PaymentMethodData paymentMethodData);
    }

}
