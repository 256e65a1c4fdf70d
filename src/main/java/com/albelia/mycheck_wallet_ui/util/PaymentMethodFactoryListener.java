/*
 * Callbacks a PaymentMethodFactory uses to show or dismiss fragments, toggle a loading indicator,
 * read existing payment methods, report an added method with or without its data, and report
 * errors with a code and message.
 */
package com.albelia.mycheck_wallet_ui.util;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.fragment.BaseFragment;

import java.util.List;

/**
 * Defines what features are offered for a PaymentMethodFactory to consume.
 */
public interface PaymentMethodFactoryListener {

    void displayFragment(BaseFragment baseFragment);

    void dismissFragment(BaseFragment baseFragment);

    boolean shouldBeSingleUse();

    List<PaymentMethodData> getAllPaymentMethodData();

    void addedPaymentMethod(PaymentMethodData paymentMethodData);

    void addedPaymentMethod();

    void showLoadingIndicator(boolean show);

    void onError(int errorCode, String errorMessage);

}
