/*
 * Renders the saved payment methods as spinner rows, one inflated row per call for both the closed
 * spinner and its drop-down list. Both paths share getRealView, which builds the label from the
 * last four digits, or from the account name for PayPal, and appends a temporary-card label for
 * single-use methods. The isDropDown flag decides which of the delete button and drop-down arrow
 * show. Text colour and the arrow image come from the WalletUI configuration singleton, and
 * removal is reported through the OnCardRemove callback with the method's id.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelia.mycheck_core.util.PaymentMethodType;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.data.configuration.CheckoutPageStrings;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpinnerCardsAdapter extends ArrayAdapter<PaymentMethodData> {

    /**
     * Same list handed to the superclass, so get(position) here lines up with the count the
     * ArrayAdapter reports only while the list is not swapped for another.
     */
    private List<PaymentMethodData> mPaymentMethodsList;
    private CheckoutPageStrings mCheckoutPageStrings;
    private LayoutInflater inflater;
    private Activity mActivity;

    /**
     * Called with the id of a single-use method when its delete button is tapped; it may be null,
     * and taps are then ignored.
     */
    public interface OnCardRemove {
        void onCardRemove(long id);
    }

    private OnCardRemove mOnCardRemove;

    public SpinnerCardsAdapter(Activity activity, int resource, List<PaymentMethodData> objects, CheckoutPageStrings checkoutPageStrings, OnCardRemove onCardRemove) {
        super(activity, resource, objects);
        this.mActivity = activity;
        this.mPaymentMethodsList = objects;
        this.inflater = LayoutInflater.from(activity);
        this.mOnCardRemove = onCardRemove;
        this.mCheckoutPageStrings = checkoutPageStrings;
    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates a new row.
        return getRealView(position, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows pass true, which hides both the delete button and the arrow.
        View view = getRealView(position, parent, true);
        if(mActivity != null){
            TextView cardTitle = view.findViewById(R.id.spinner_card_last_4_digits);
            cardTitle.setTextColor(ColorUtil.parseColor(WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI()
                    .getCheckoutPage().getColors().getCardNameDropDownColor()));
        }

        return view;

    }

    @SuppressWarnings("deprecation")
    private View getRealView(final int position, ViewGroup parent, boolean isDropDown) {
        View v = inflater.inflate(R.layout.mc_list_payment_method_spinner_item, parent, false);
        String titleText;

        TextView title = v.findViewById(R.id.spinner_card_last_4_digits);
        // position must be below the list size, or get throws.
        final PaymentMethodData paymentMethodData = mPaymentMethodsList.get(position);

        boolean isTemporary;

        titleText = paymentMethodData.getLastFourDigits();
        isTemporary = paymentMethodData.getIsSingleUse();

        String typeName = paymentMethodData.getIssuerFull();

        // For PayPal the card digits are replaced by the account name, falling back to the
        // localized PayPal string when the name is null or empty.
        if (paymentMethodData.getType() != null && paymentMethodData.getType() == PaymentMethodType.PAYPAL) {
            titleText = paymentMethodData.getName();
            if (TextUtils.isEmpty(titleText))
                titleText = mActivity.getResources().getString(R.string.checkout_paypal);
        }

        // A configured non-empty temporary-card string wins over the resource string; for example
        // digits "4242" become "4242", a space, then that label.
        if (isTemporary) {
            String temporaryCardText = mActivity.getResources().getString(R.string.checkout_temporary_card);
            if (mCheckoutPageStrings != null && !TextUtils.isEmpty(mCheckoutPageStrings.getTemporaryCard()))
                temporaryCardText = mCheckoutPageStrings.getTemporaryCard();
            titleText += " " + temporaryCardText;
        }
        title.setText(titleText);

        title.setTextColor(ColorUtil.parseColor(WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI()
                .getCheckoutPage().getColors().getCardNameDropDownColor()));

        CreditCardIconUtil.addCardDropDownDrawable(v.findViewById(R.id.spinner_card_icon), typeName);

        TextView delete = v.findViewById(R.id.spinner_delete_button);
        // Delete shows only on the closed spinner of a single-use method; the arrow below shows
        // only on the closed spinner of a saved method, so the two never appear together.
        delete.setVisibility(isTemporary && !isDropDown ? View.VISIBLE : View.GONE);
        if (isTemporary) {
            // The listener captures this row's data, so the id sent is the one for this position
            // when the row was built.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCardRemove != null)
                        mOnCardRemove.onCardRemove(paymentMethodData.getId());
                }
            });
        }
        ImageView dropDown = v.findViewById(R.id.spinner_dropdown_icon);
        dropDown.setVisibility(isDropDown || isTemporary ? View.GONE : View.VISIBLE);

        // The arrow image is loaded even when the view is GONE.
        Picasso.with(mActivity).load(WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI()
                .getCheckoutPage().getImages().getDropDownArrow()).into(dropDown);

        return v;
    }


}
