/*
 * Helpers shared by the wallet tests. login adds a fresh user, with its payment methods, to the
 * backend's data tree, then starts a new AppHarness, configures it and logs it in. methods and
 * lastUser let a test read that user's stored methods back. A static counter names the users
 * wallet1, wallet2 and so on, so every call gets a new user and refresh token. until turns
 * AppHarness.await into an assertion, and find searches a view tree.
 */
package com.albelia.celtic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;


import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.facebook.react.bridge.PromiseImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The wallet tests' users: each test logs in a new user of the backend with its own payment methods. */
public class WalletUsers {
    /**
     * Users created so far. login raises it before use, so the first user is wallet1.
     */
    private static int sUsers;
    private static JsonObject sData;

    /** The app started, logged in as a new user whose methods are "issuer:last4:isDefault:isSingleUse". */
    public static AppHarness login(String... methods) throws Exception {
        // The tree is kept statically so that methods later reads the same object this login wrote
        // to.
        JsonObject data = sData = AppHarness.backend().data;
        String user = "wallet" + (++sUsers);
        JsonObject account = new JsonObject();
        account.addProperty("id", user);
        account.addProperty("client", "pk_celtic_hotel");
        data.getAsJsonObject("users").add("rt_" + user, account);
        JsonArray list = new JsonArray();
        for (String method : methods) {
            // Each spec needs four fields. For example, "amex:0005:0:1" gives issuer amex, digits
            // 0005, not default, single use; with fewer fields the indexing below throws.
            String[] f = method.split(":");
            JsonObject pm = new JsonObject();
            // Ids count up from 2000 in spec order, so the second method gets 2001.
            pm.addProperty("id", 2000 + list.size());
            pm.addProperty("issuer_full", f[0]);
            // Only paypal gets source BRAINTREE; every other issuer gets PCI.
            pm.addProperty("source", f[0].equals("paypal") ? "BRAINTREE" : "PCI");
            pm.addProperty("name", f[0]);
            pm.addProperty("last_4_digits", f[1]);
            pm.addProperty("exp_month", "08");
            pm.addProperty("exp_year4", "2030");
            pm.addProperty("is_default", f[2]);
            pm.addProperty("is_single_use", f[3]);
            list.add(pm);
        }
        // Stored under the user's name, not under the refresh token.
        data.getAsJsonObject("paymentMethods").add(user, list);

        // Clears the checkout listener and the card filter left on the singletons by earlier
        // tests.
        Session.getInstance().setCheckoutSessionListener(null);
        WalletUI.getInstance().setAllowedCreditCard(null);
        AppHarness app = new AppHarness();
        app.call("SessionManager", "configure", "pk_celtic_hotel", "test");
        // Fails the calling test at once if login does not resolve true.
        assertEquals(true, ((PromiseImpl) app.call("SessionManager", "login", "rt_" + user)).getValue());
        return app;
    }

    /** The user's methods as the backend holds them. */
    public static JsonArray methods(int user) {
        // Must follow a login, which sets sData. user is the number that lastUser returns.
        return sData.getAsJsonObject("paymentMethods").getAsJsonArray("wallet" + user);
    }

    public static int lastUser() {
        return sUsers;
    }

    public static void until(BooleanSupplier done) throws Exception {
        assertTrue(AppHarness.await(done));
    }

    /** The views of this id under root. */
    public static List<View> find(View root, int id) {
        List<View> found = new ArrayList<>();
        // Depth-first with the root before its children, so matches come in tree order.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }
}
