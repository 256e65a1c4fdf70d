/*
 * Hosts the wallet's payment methods screen. It inflates a layout with a container, takes the
 * PaymentMethodsFragment from the WalletUI singleton, routes the fragment's back action to this
 * activity's back handling, and places the fragment in the container.
 */
package com.albelia.celtic;

import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.fragment.BaseFragment;
import com.albelia.mycheck_wallet_ui.fragment.PaymentMethodsFragment;
import com.albelia.mycheck_wallet_ui.util.OnBackPressed;

public class WalletActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);
        // The cast expects WalletUI to return a PaymentMethodsFragment; any other type throws
        // ClassCastException.
        PaymentMethodsFragment paymentMethodsFragment = (PaymentMethodsFragment) WalletUI.getInstance().getPaymentMethodsFragment();
        paymentMethodsFragment.setOnBackPressed(new OnBackPressed() {
            @Override
            public void onBackPressed() {
                WalletActivity.this.onBackPressed();
            }
        });
        replaceFragment(paymentMethodsFragment);
    }

    public void replaceFragment(BaseFragment fragment) {
        // Uses the platform android.app fragment manager, not the AndroidX one, so BaseFragment
        // must be an android.app Fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
