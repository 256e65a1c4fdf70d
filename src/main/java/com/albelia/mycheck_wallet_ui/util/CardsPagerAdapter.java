/*
 * Feeds a ViewPager one CardFragment per payment method, each styled with the
 * manage-payment-methods colors read from WalletUI configuration at construction and wired to the
 * same CardActionsListener. An empty list still yields one page, built with null data. updateData
 * swaps the list and updateDefaultCard marks the default entry; both then make the pager rebuild
 * its pages.
 */
package com.albelia.mycheck_wallet_ui.util;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.card.CardFragment;
import com.albelia.mycheck_wallet_ui.data.configuration.ManagePaymentMethodsColors;

import java.util.List;

public class CardsPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * Held by reference, not copied, so updateDefaultCard changes the objects in the list the
     * caller passed in.
     */
    private List<PaymentMethodData> mPaymentMethodDataList;
    private CardFragment.CardActionsListener mCardActionsListener;
    private ManagePaymentMethodsColors mManagePaymentMethodsColors;

    public CardsPagerAdapter(FragmentManager fragmentManager, List<PaymentMethodData> paymentMethodDataList, CardFragment.CardActionsListener cardActionsListener) {
        super(fragmentManager);
        mPaymentMethodDataList = paymentMethodDataList;
        mCardActionsListener = cardActionsListener;
        mManagePaymentMethodsColors = WalletUI.getInstance().getConfigurationData().getWallet().getWalletUI().getManagePaymentMethods().getManagePaymentMethodsColors();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every existing page count as removed, so notifyDataSetChanged
        // recreates all fragments from the current list.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {

        CardFragment cardFragment = null;
        // With an empty list getCount returns 1, so position 0 gets a card with null data instead
        // of an out-of-range get.
        if (position == 0 && mPaymentMethodDataList.size() == 0) {
            cardFragment = CardFragment.newInstance(null, mManagePaymentMethodsColors);
        }

        if (cardFragment == null) {
            cardFragment = CardFragment.newInstance(mPaymentMethodDataList.get(position), mManagePaymentMethodsColors);
        }

        cardFragment.setCardActionsListener(mCardActionsListener);

        return cardFragment;
    }

    @Override
    public int getCount() {
        if (mPaymentMethodDataList.size() == 0) {
            return 1;
        }

        return mPaymentMethodDataList.size();
    }

    public void updateData(List<PaymentMethodData> paymentMethodDataList) {
        mPaymentMethodDataList = paymentMethodDataList;
        notifyDataSetChanged();
    }

    public void updateDefaultCard(PaymentMethodData paymentMethodData) {
        for (PaymentMethodData pmd : mPaymentMethodDataList) {
            // Matching uses PaymentMethodData.equals, and every entry that is not equal has its
            // default flag cleared.
            if (pmd.equals(paymentMethodData)) {
                pmd.setDefault(true);
            } else {
                pmd.setDefault(false);
            }
        }
        notifyDataSetChanged();
    }
}
