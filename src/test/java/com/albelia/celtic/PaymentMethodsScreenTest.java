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
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albelia.mycheck_wallet_ui.R;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentMethodsScreenTest {
    private WalletActivity open(ReactApplicationContext app) throws Exception {
        app.invoke("WalletManager", "showPaymentMethodsPage");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        until(() -> find(activity.getWindow().getDecorView(), R.id.card_last_four_digits).size() > 0);
        return activity;
    }

    /** The card page whose last four digits are these. */
    private static View card(WalletActivity activity, String lastFour) {
        for (View digits : find(activity.getWindow().getDecorView(), R.id.card_last_four_digits)) {
            if (((TextView) digits).getText().toString().endsWith(lastFour)) return (View) digits.getParent().getParent();
        }
        return null;
    }

    @Test
    public void theUserSeesSetsDefaultAndRemovesCards() throws Exception {
        WalletActivity activity = open(login("visa:1111:1:0", "amex:0005:0:1"));
        int user = lastUser();
        View visa = card(activity, "1111");
        View amex = card(activity, "0005");
        assertEquals("08/30", ((TextView) visa.findViewById(R.id.card_expiration_date)).getText().toString());
        assertEquals(View.VISIBLE, visa.findViewById(R.id.default_card).getVisibility());
        assertEquals(View.GONE, visa.findViewById(R.id.card_temporary_card).getVisibility());
        assertEquals(View.GONE, amex.findViewById(R.id.default_card).getVisibility());
        assertEquals(View.VISIBLE, amex.findViewById(R.id.card_temporary_card).getVisibility());

        amex.findViewById(R.id.image_view).performClick();
        until(() -> methods(user).get(1).getAsJsonObject().get("is_default").getAsString().equals("1"));
        assertEquals("0", methods(user).get(0).getAsJsonObject().get("is_default").getAsString());

        AppHarness.backend().data.getAsJsonArray("openOrders").add(2001);
        card(activity, "0005").findViewById(R.id.remove_card).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This card pays for an open order and can't be removed now",
                shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        card(activity, "1111").findViewById(R.id.remove_card).performClick();
        until(() -> methods(user).size() == 1);
        until(() -> card(activity, "1111") == null && card(activity, "0005") != null);

        activity.findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
