/*
 * Hosts the payment-methods screen. It inflates the controller layout, gets the payment-methods
 * fragment from the WalletUI singleton and places it into frag_container. A back request from the
 * fragment runs this activity's normal back handling.
 */
package com.albelia.mycheck_wallet_ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.fragment.BaseFragment;
import com.albelia.mycheck_wallet_ui.util.ActivityUtils;
import com.albelia.mycheck_wallet_ui.util.OnBackPressed;

public class ControllerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mc_activity_controller);

        BaseFragment paymentMethodsFragment = WalletUI.getInstance().getPaymentMethodsFragment(new OnBackPressed() {
            @Override
            public void onBackPressed() {
                ControllerActivity.this.onBackPressed();
            }
        });

        // This must follow setContentView, because frag_container exists only in the inflated
        // layout.
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), paymentMethodsFragment, R.id.frag_container);
    }
}
