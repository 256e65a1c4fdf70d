/*
 * Drives the wallet's checkout fragment inside plain Robolectric activities, after
 * WalletUsers.login has set up a user with the given payment methods. The tests type into the card
 * form, click its buttons and wait with until for the view to settle. They then compare the
 * spinner, the grid and the selected-card listener with what the backend holds, read through
 * methods(user). The fragment comes from the WalletUI singleton, so the checkout helper clears its
 * selected card before attaching it.
 */
package com.albelia.mycheck_wallet_ui.fragment;

import static com.albelia.celtic.WalletUsers.find;
import static com.albelia.celtic.WalletUsers.lastUser;
import static com.albelia.celtic.WalletUsers.login;
import static com.albelia.celtic.WalletUsers.methods;
import static com.albelia.celtic.WalletUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui.activity.ControllerActivity;
import com.albelia.celtic.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckoutFragmentTest {
    @Test
    public void checkoutAddsATemporaryCardSelectsItDeletesItAndLinksToThePaymentMethods() throws Exception {
        // A user with no payment methods, so the checkout shows its card form.
        login();
        int user = lastUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseFragment checkout = WalletUI.getInstance().getCheckoutFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, checkout).commitNow();
        View form = checkout.getView().findViewById(R.id.checkout_credit_card_form);
        until(() -> form.getVisibility() == View.VISIBLE);

        TextView number = form.findViewById(R.id.cerdit_card_first_flow);
        // Tapping the number field reveals the hidden expiry and security code fields.
        number.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.card_hidden_fields).getVisibility());
        // A Mastercard number ending in 4444, expiry 09/31, security code 321.
        number.setText("5555555555554444");
        ((TextView) form.findViewById(R.id.credit_card_exp_date)).setText("0931");
        ((TextView) form.findViewById(R.id.credit_card_security_code)).setText("321");
        ((CheckBox) checkout.getView().findViewById(R.id.checkout_checkbox_2)).setChecked(true);
        // The second checkbox was checked, and the saved card turns out single use in the backend
        // data read below.
        form.findViewById(R.id.btn_apply).performClick();

        Spinner spinner = checkout.getView().findViewById(R.id.checkbox_credit_card_spinner);
        // After apply, the spinner gets an adapter and the form hides.
        until(() -> spinner.getAdapter() != null && form.getVisibility() == View.GONE);
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("1", methods(user).get(0).getAsJsonObject().get("is_single_use").getAsString());
        // The card just added becomes the selected one.
        PaymentMethodData selected = checkout.mSelectedCardListener.getSelectedCard();
        assertEquals("4444", selected.getLastFourDigits());
        View row = spinner.getAdapter().getView(0, null, spinner);
        // A single-use card's row adds " (temporary)" after its last four digits.
        assertEquals("4444 (temporary)", ((TextView) row.findViewById(R.id.spinner_card_last_4_digits)).getText().toString());

        // Deleting from the row empties the backend list, and with no method left the form shows
        // again.
        row.findViewById(R.id.spinner_delete_button).performClick();
        until(() -> methods(user).size() == 0 && form.getVisibility() == View.VISIBLE);

        checkout.getView().findViewById(R.id.manage_payment_methods_tv).performClick();
        // The manage link starts ControllerActivity for a result. The test builds that activity
        // from the same intent and waits for it to show a card name.
        Intent manage = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ControllerActivity.class.getName(), manage.getComponent().getClassName());
        ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class, manage).setup().get();
        until(() -> find(controller.getWindow().getDecorView(), R.id.card_pm_name).size() > 0);
    }

    /** The checkout page of a new activity, with no card selected yet. */
    private static BaseFragment checkout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseFragment checkout = WalletUI.getInstance().getCheckoutFragment();
        // The fragment is a singleton's, so a selection from an earlier test is cleared before it
        // is attached.
        checkout.mSelectedCardListener.setSelectedCard(null);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, checkout).commitNow();
        return checkout;
    }

    @Test
    public void checkoutStartedWithNoAccessTokenIsBuilt() throws Exception {
        AppHarness app = login("visa:1111:1:0");
        // The cast passes null as one argument instead of as a null varargs array.
        app.call("SessionManager", "setAccessToken", (Object) null);
        TextView manage = checkout().getView().findViewById(R.id.manage_payment_methods_tv);
        // Even with no token, the view is built and the link shows its text.
        until(() -> manage.getText().toString().equals("Manage payment methods"));
    }

    @Test
    public void theSpinnerShowsTheSelectedCardAndARemovedOneIsSelectedNoLonger() throws Exception {
        // Two amex cards and a visa that is both default and single use.
        login("amex:0005:0:0", "amex:0006:0:0", "visa:1111:1:1");
        int user = lastUser();
        // The spinner tells its listener of a selection only once laid out, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            BaseFragment checkout = checkout();
            Spinner spinner = checkout.getView().findViewById(R.id.checkbox_credit_card_spinner);
            until(() -> spinner.getAdapter() != null);
            // The default visa is the one selected, at position 2, the last of the three.
            assertEquals("1111", checkout.mSelectedCardListener.getSelectedCard().getLastFourDigits());
            assertEquals(2, spinner.getSelectedItemPosition());

            // Deleting the selected card leaves two methods, and the selection is cleared instead
            // of moving to another card.
            spinner.getAdapter().getView(2, null, spinner).findViewById(R.id.spinner_delete_button).performClick();
            until(() -> methods(user).size() == 2 && spinner.getAdapter().getCount() == 2);
            assertNull(checkout.mSelectedCardListener.getSelectedCard());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void aPayPalMethodLeavesTheGridCellsEmptyWithoutRedrawingThem() throws Exception {
        AppHarness app = login("paypal:0000:1:0");
        // setPaypalPayment is called on the module before the checkout is built.
        app.call("WalletManager", "setPaypalPayment");
        BaseFragment checkout = checkout();
        Spinner spinner = checkout.getView().findViewById(R.id.checkbox_credit_card_spinner);
        until(() -> spinner.getAdapter() != null);
        GridView grid = checkout.getView().findViewById(R.id.payment_methods_grid);
        int[] changes = new int[1];
        // From here on, counts every change notice from the grid's adapter.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        View cell = grid.getAdapter().getView(0, null, grid);
        // The cell for the paypal method has an empty layout, and building it sent no change
        // notice.
        assertEquals(0, ((ViewGroup) cell.findViewById(R.id.grid_payment_methods_layout)).getChildCount());
        assertEquals(0, changes[0]);
    }
}
