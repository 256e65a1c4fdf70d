/*
 * Drives the wallet's payment-methods screen through its views and checks each action against both
 * the screen and the backend's stored methods. Each test logs a user in with WalletUsers.login,
 * opens the screen through WalletManager.showPaymentMethodsPage, then clicks views and types into
 * the add-card dialog. Work finishes asynchronously, so WalletUsers.until polls for each expected
 * state, and methods(lastUser()) reads the backend's list for the logged-in user. Tests that
 * change shared singletons or backend data (WalletUI's font and language data) put them back in
 * finally so later tests see the defaults.
 */
package com.albelia.celtic;

import static com.albelia.celtic.WalletUsers.find;
import static com.albelia.celtic.WalletUsers.lastUser;
import static com.albelia.celtic.WalletUsers.login;
import static com.albelia.celtic.WalletUsers.methods;
import static com.albelia.celtic.WalletUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet_ui.R;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsScreenTest {
    /**
     * The card list fills asynchronously, so opening waits until at least one last-four view is in
     * the window's view tree.
     */
    private WalletActivity open(AppHarness app) throws Exception {
        app.call("WalletManager", "showPaymentMethodsPage");
        WalletActivity activity = (WalletActivity) app.top();
        until(() -> find(activity.getWindow().getDecorView(), R.id.card_last_four_digits).size() > 0);
        return activity;
    }

    /** The card page whose last four digits are these. */
    private static View card(WalletActivity activity, String lastFour) {
        // endsWith allows the digits text to carry a prefix; the card's page is two parents above
        // its digits view. Returns null when no card shows those digits, which the removal waits
        // rely on.
        for (View digits : find(activity.getWindow().getDecorView(), R.id.card_last_four_digits)) {
            if (((TextView) digits).getText().toString().endsWith(lastFour)) return (View) digits.getParent().getParent();
        }
        return null;
    }

    @Test
    public void theUserSeesSetsDefaultAndRemovesCards() throws Exception {
        WalletActivity activity = open(login("visa:1111:1:0", "amex:0005:0:1"));
        int user = lastUser();
        // The accepted-cards strip holds seven children for this login.
        assertEquals(7, ((LinearLayout) activity.findViewById(R.id.accepted_cards_layout)).getChildCount());
        assertEquals("Card details are sent to a PCI-compliant server",
                ((TextView) activity.findViewById(R.id.pci_notice)).getText().toString());
        View visa = card(activity, "1111");
        View amex = card(activity, "0005");
        assertEquals("08/30", ((TextView) visa.findViewById(R.id.card_expiration_date)).getText().toString());
        assertEquals(View.VISIBLE, visa.findViewById(R.id.default_card).getVisibility());
        assertEquals(View.GONE, visa.findViewById(R.id.card_temporary_card).getVisibility());
        assertEquals(View.GONE, amex.findViewById(R.id.default_card).getVisibility());
        assertEquals(View.VISIBLE, amex.findViewById(R.id.card_temporary_card).getVisibility());

        // Clicking the second card's image makes it the default; the wait reads the backend until
        // its second method is default, and then the first must no longer be.
        amex.findViewById(R.id.image_view).performClick();
        until(() -> methods(user).get(1).getAsJsonObject().get("is_default").getAsString().equals("1"));
        assertEquals("0", methods(user).get(0).getAsJsonObject().get("is_default").getAsString());

        // Adding an order id to the backend's openOrders makes the next removal be refused with
        // the open-order alert, and the card stays.
        AppHarness.backend().data.getAsJsonArray("openOrders").add(2001);
        card(activity, "0005").findViewById(R.id.remove_card).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This card pays for an open order and can't be removed now",
                shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Removing the first card is waited on twice: first the backend's list shrinks to one,
        // then the screen drops that card and keeps the other.
        card(activity, "1111").findViewById(R.id.remove_card).performClick();
        until(() -> methods(user).size() == 1);
        until(() -> card(activity, "1111") == null && card(activity, "0005") != null);

        activity.findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static Dialog addCardDialog(WalletActivity activity) throws Exception {
        // The add-card dialog fragment is added asynchronously, so the wait is on its tag before
        // its Dialog is read.
        until(() -> activity.getFragmentManager().findFragmentByTag("AddNewCardDialogFragment") != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("AddNewCardDialogFragment")).getDialog();
    }

    /**
     * Sets number, expiry and CVV, then presses apply; the field ids are used as the layout spells
     * them.
     */
    private static void type(Dialog dialog, String number, String expiry, String cvv) {
        ((TextView) dialog.findViewById(R.id.cerdit_card_first_flow)).setText(number);
        ((TextView) dialog.findViewById(R.id.credit_card_exp_date)).setText(expiry);
        ((TextView) dialog.findViewById(R.id.credit_card_security_code)).setText(cvv);
        dialog.findViewById(R.id.btn_apply).performClick();
    }

    @Test
    public void theUserAddsACardAndABadOneIsRefused() throws Exception {
        AppHarness app = login();
        // Only Visa is allowed, set before the screen opens, so the dialog applies the filter to
        // every number typed.
        WalletUI.getInstance().setAllowedCreditCard(new CreditCardFilter.Builder().setVisa().build());
        WalletActivity activity = open(app);
        int user = lastUser();
        TextView tile = (TextView) find(activity.getWindow().getDecorView(), R.id.card_pm_name).get(0);
        assertEquals("Add a card", tile.getText().toString());
        find(activity.getWindow().getDecorView(), R.id.image_view).get(0).performClick();
        Dialog dialog = addCardDialog(activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.cerdit_card_zip_code).getVisibility());
        // The number field's hint is opaque grey (0xFF9E9E9E).
        assertEquals(0xFF9E9E9E, ((TextView) dialog.findViewById(R.id.cerdit_card_first_flow)).getCurrentHintTextColor());
        ((TextView) dialog.findViewById(R.id.cerdit_card_first_flow)).setText("378282246310005");
        assertEquals("This card type is not supported", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) dialog.findViewById(R.id.cerdit_card_first_flow)).getText().toString());

        // Input is reformatted: the number is grouped in fours, 1230 becomes 12/30 and the
        // four-digit CVV is cut to 123; this number fails the card check, so its text turns red.
        type(dialog, "4111111111111112", "1230", "1234");
        assertEquals("4111 1111 1111 1112", ((TextView) dialog.findViewById(R.id.cerdit_card_first_flow)).getText().toString());
        assertEquals("12/30", ((TextView) dialog.findViewById(R.id.credit_card_exp_date)).getText().toString());
        assertEquals("123", ((TextView) dialog.findViewById(R.id.credit_card_security_code)).getText().toString());
        assertEquals(activity.getColor(R.color.app_red_color),
                ((TextView) dialog.findViewById(R.id.cerdit_card_first_flow)).getCurrentTextColor());

        // With this expiry the add fails: the dialog shows an error and the backend still stores
        // no method.
        type(dialog, "4111111111111111", "01/20", "123");
        TextView error = dialog.findViewById(R.id.error_text_view);
        until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The card could not be added", error.getText().toString());
        assertEquals(0, methods(user).size());

        ((CheckBox) dialog.findViewById(R.id.checkbox_do_not_store)).setChecked(true);
        // With do-not-store checked, the added card is stored single-use (is_single_use "1") and
        // shows the temporary-card mark.
        type(dialog, "4111111111111111", "12/30", "123");
        until(() -> card(activity, "1111") != null);
        assertEquals("1", methods(user).get(0).getAsJsonObject().get("is_single_use").getAsString());
        assertEquals(View.VISIBLE, card(activity, "1111").findViewById(R.id.card_temporary_card).getVisibility());

        // The header's add button opens the same dialog, and its close button removes the
        // fragment.
        activity.findViewById(R.id.header_add).performClick();
        Dialog second = addCardDialog(activity);
        second.findViewById(R.id.close_button).performClick();
        until(() -> activity.getFragmentManager().findFragmentByTag("AddNewCardDialogFragment") == null);
    }

    @Test
    public void thePayPalButtonRunsTheFactorysOwnCode() throws Exception {
        // The user already has a PayPal method, so after enabling the PayPal payment the first
        // external button shows the one-account alert.
        AppHarness app = login("paypal:0000:1:0");
        app.call("WalletManager", "setPaypalPayment");
        WalletActivity activity = open(app);
        LinearLayout buttons = activity.findViewById(R.id.payment_methods_grid_container);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ext_pm_layout).getVisibility());
        ((LinearLayout) buttons.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("Sorry, you can link only one PayPal account per user",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theScreenIsBuiltWhenOpenedWithNoAccessToken() throws Exception {
        AppHarness app = login("visa:1111:1:0");
        // The access token is cleared before opening; the screen must still build its title and
        // add-card tile.
        app.call("SessionManager", "setAccessToken", (Object) null);
        WalletActivity activity = open(app);
        assertEquals("Payment methods", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals("Add a card", ((TextView) find(activity.getWindow().getDecorView(), R.id.card_pm_name).get(0)).getText().toString());
    }

    @Test
    public void aLanguageFileWithoutTheWalletsStringsFallsBackToTheBundledOnes() throws Exception {
        // Removes the two wallet strings from the backend's English language data, so the language
        // WalletUI loads lacks them and the bundled strings must be used.
        JsonObject en = AppHarness.backend().data.getAsJsonObject("languages").getAsJsonObject("en");
        JsonElement addCredit = en.remove("addCredit");
        JsonElement manage = en.remove("managePaymentMethods");
        try {
            AppHarness app = login();
            // Waits until WalletUI holds language data without addCredit, so the screen is opened
            // with the reduced strings.
            until(() -> WalletUI.getInstance().getLanguageData() != null && WalletUI.getInstance().getLanguageData().getAddCredit() == null);
            WalletActivity activity = open(app);
            find(activity.getWindow().getDecorView(), R.id.image_view).get(0).performClick();
            type(addCardDialog(activity), "4111111111111111", "12/30", "123");
            until(() -> card(activity, "1111") != null);
            assertEquals("Card added", ShadowToast.getTextOfLatestToast());
            assertEquals("Add", ((TextView) activity.findViewById(R.id.header_add)).getText().toString());
        } finally {
            en.add("addCredit", addCredit);
            en.add("managePaymentMethods", manage);
            // The strings are put back and the locale reloaded, waiting for success, so later
            // tests get the full language data.
            boolean[] reloaded = new boolean[1];
            WalletUI.getInstance().setLocale(null, new WalletUI.OnSetLocaleListener() {
                @Override
                public void onSetLocaleSuccess() {
                    reloaded[0] = true;
                }

                @Override
                public void onSetLocaleError(int errorCode, String errorMessage) {
                }
            });
            until(() -> reloaded[0]);
        }
    }

    @Test
    public void aCardSentAsTheDialogClosesReachesTheListAndTheScreenStaysTouchable() throws Exception {
        WalletActivity activity = open(login());
        find(activity.getWindow().getDecorView(), R.id.image_view).get(0).performClick();
        Dialog dialog = addCardDialog(activity);
        type(dialog, "4111111111111111", "12/30", "123");
        // The dialog is closed right after apply; executePendingTransactions flushes the fragment
        // removal before the window's flags are checked.
        dialog.findViewById(R.id.close_button).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // Closing must not leave FLAG_NOT_TOUCHABLE set on the window, and the card sent still
        // reaches the list.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        until(() -> card(activity, "1111") != null);
    }

    @Test
    public void theAddCardDialogOpensWhenItsFontIsAbsent() throws Exception {
        WalletActivity activity = open(login());
        // A font that doesn't exist is set before the dialog opens; the dialog must still show its
        // number field.
        WalletUI.getInstance().setTextViewFontProperties("Absent.ttf");
        try {
            find(activity.getWindow().getDecorView(), R.id.image_view).get(0).performClick();
            assertEquals(View.VISIBLE, addCardDialog(activity).findViewById(R.id.cerdit_card_first_flow).getVisibility());
        } finally {
            // The font name is restored so later tests build their views with it.
            WalletUI.getInstance().setTextViewFontProperties("ProximaNovaSoftRegular.ttf");
        }
    }
}
