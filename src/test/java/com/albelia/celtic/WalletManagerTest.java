/*
 * Checks the WalletManager module and the WalletUI singleton against users that WalletUsers.login
 * creates with set payment methods, each written as "issuer:last4:isDefault:isSingleUse".
 * getPaymentMethods resolves to a list of maps that keep the backend's string values. WalletUI
 * answers through listeners, so the tests store the outcome in one-element arrays and wait for it
 * with until. State set on the WalletUI singleton (card filter, locale, the instance itself) lasts
 * beyond the call that set it, which is why one test resets the instance by reflection.
 */
package com.albelia.celtic;

import static com.albelia.celtic.WalletUsers.login;
import static com.albelia.celtic.WalletUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.facebook.react.bridge.PromiseImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletManagerTest {
    @Test
    public void getPaymentMethodsResolvesTheUsersMethodsAndRejectsWithTheBackendsCode() throws Exception {
        // A default visa ending in 1111 and a single-use amex ending in 0005.
        AppHarness app = login("visa:1111:1:0", "amex:0005:0:1");
        List<?> methods = (List<?>) ((PromiseImpl) app.call("WalletManager", "getPaymentMethods")).getValue();
        assertEquals(2, methods.size());
        // The first entry is the visa. Flags come back as the strings "1" and "0", not as
        // booleans.
        Map<?, ?> visa = (Map<?, ?>) methods.get(0);
        assertEquals("1111", visa.get("last_4_digits"));
        assertEquals("1", visa.get("is_default"));
        assertEquals("1", ((Map<?, ?>) methods.get(1)).get("is_single_use"));

        // A filter that allows only amex, set on the singleton. The module's list then drops the
        // visa, so the filter applies to it too.
        WalletUI.getInstance().setAllowedCreditCard(new CreditCardFilter.Builder().setAmex().build());
        methods = (List<?>) ((PromiseImpl) app.call("WalletManager", "getPaymentMethods")).getValue();
        assertEquals(1, methods.size());
        assertEquals("amex", ((Map<?, ?>) methods.get(0)).get("issuer_full"));

        // Without a token, the next call is rejected, and the backend's HTTP status becomes the
        // reject code as text.
        app.call("SessionManager", "removeAccessToken");
        PromiseImpl rejected = (PromiseImpl) app.call("WalletManager", "getPaymentMethods");
        assertTrue(rejected.isRejected());
        assertEquals("401", rejected.getRejectCode());
    }

    @Test
    public void walletUiReadsTheConfigurationAndLanguageAndTellsTheDefaultMethod() throws Exception {
        // Logging in configures the app, which must also set the PCI URL to the backend's base
        // URL.
        login("visa:1111:0:0");
        assertEquals(AppHarness.backend().url(), UrlConfiguration.getInstance().getPciUrl());
        boolean[] languageSet = new boolean[1];
        // English must be set before the language data below can be read.
        WalletUI.getInstance().setLocale(new Locale("en"), new WalletUI.OnSetLocaleListener() {
            @Override
            public void onSetLocaleSuccess() {
                languageSet[0] = true;
            }

            @Override
            public void onSetLocaleError(int errorCode, String errorMessage) {
            }
        });
        until(() -> languageSet[0]);
        assertEquals("Payment methods", WalletUI.getInstance().getLanguageData().getManagePaymentMethods().getHeader());
        // setLocale for French ends in error code 404.
        assertEquals(404, localeError(Locale.FRENCH));

        // The user's only method is not default (isDefault 0), so this call must end in the error
        // callback with 148.
        int[] code = new int[1];
        WalletUI.getInstance().getDefaultPaymentMethod(new WalletUI.OnGetDefaultPaymentMethodListener() {
            @Override
            public void onGetDefaultPaymentMethodSuccess(PaymentMethodData paymentMethodData) {
            }

            @Override
            public void onGetDefaultPaymentMethodError(int errorCode, String errorMessage) {
                code[0] = errorCode;
            }
        });
        until(() -> code[0] != 0);
        assertEquals(148, code[0]);
    }

    /** The code setLocale reports for this locale, 0 for success. */
    private static int localeError(Locale locale) throws Exception {
        // -1 marks no answer yet, because 0 stands for success and errors arrive as their own
        // codes.
        int[] code = {-1};
        WalletUI.getInstance().setLocale(locale, new WalletUI.OnSetLocaleListener() {
            @Override
            public void onSetLocaleSuccess() {
                code[0] = 0;
            }

            @Override
            public void onSetLocaleError(int errorCode, String errorMessage) {
                code[0] = errorCode;
            }
        });
        until(() -> code[0] != -1);
        return code[0];
    }

    @Test
    public void aWalletConfigurationThatDoesNotParseIsReportedAsBadJson() throws Exception {
        // Keeps the walletUI lang object so that it can be put back, since later tests read the
        // same data tree.
        JsonObject walletUi = AppHarness.backend().data.getAsJsonObject("configuration").getAsJsonObject("config")
                .getAsJsonObject("Config").getAsJsonObject("wallet").getAsJsonObject("walletUI");
        JsonElement lang = walletUi.get("lang");
        // A new app process: its WalletUI has read no configuration yet.
        Field instance = WalletUI.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // lang becomes its own "en" string instead of an object, so the wallet configuration no
        // longer has its usual shape.
        walletUi.addProperty("lang", lang.getAsJsonObject().get("en").getAsString());
        try {
            AppHarness app = login("visa:1111:1:0");
            app.call("SessionManager", "configure", "pk_celtic_hotel", "test");
            // setLocale with a null locale then reports 145.
            assertEquals(145, localeError(null));
        } finally {
            // Restores lang even when an assert fails.
            walletUi.add("lang", lang);
        }
    }
}
