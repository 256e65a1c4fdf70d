/*
 * Turns the user's wallet actions into HTTP calls and their JSON replies into listener callbacks.
 * Each method builds a URL from UrlConfiguration and a string map of parameters, and passes both
 * through request to Networking. Listing methods and adding a card parse the reply here, reporting
 * a parse failure as code 145. Setting the default and deleting hand the caller's listener the
 * reply as it is. The class keeps no instance state, so the one instance that getInstance keeps is
 * only a shared entry point.
 */
package com.albelia.mycheck_wallet;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.data.NetworkObject;
import com.albelia.mycheck_core.interfaces.OnResponseListener;
import com.albelia.mycheck_core.util.AnnotatedDeserializer;
import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet.data.PaymentMethodsData;
import com.albelia.mycheck_wallet.data.RawPaymentMethodData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's payment methods on the wallet server: list, add a card (on the PCI
 * address), set the default and delete. Requests go through Networking, which adds the access
 * token.
 */
public class Wallet {
    /**
     * These are the method codes handed to NetworkObject with each request.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static Wallet sInstance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Wallet getInstance() {
        if (sInstance == null) {
            sInstance = new Wallet();
        }
        return sInstance;
    }

    /**
     * Every wallet call ends here and goes to the shared Networking instance of the given context.
     */
    private static void request(Context context, String url, int method, Map<String, String> params, OnResponseListener listener) {
        Networking.getInstance(context).mNetworking.request(new NetworkObject(url, method, params, null, false), listener);
    }

    /**
     * The payment methods, only those whose issuer is in the filter when there is one. Each call
     * fetches the list anew, whatever the first argument (the pager's first load passes true).
     */
    public void getPaymentMethods(boolean firstLoad, final CreditCardFilter filter, final OnGetPaymentMethodsListener listener) {
        // Unlike the other calls, this one takes its context from Session rather than from the
        // caller, and it sends no parameters.
        request(Session.getInstance().context, UrlConfiguration.getInstance().getMainUrl() + "/wallet/api/v1/wallet", GET,
                new HashMap<String, String>(), new OnResponseListener() {
                    @Override
                    public void onSuccess(JsonObject object) {
                        PaymentMethodsData data;
                        try {
                            // This is plain Gson: unlike addCreditCard, no JsonRequired field is
                            // enforced, so a reply with missing fields still parses.
                            data = new Gson().fromJson(object, PaymentMethodsData.class);
                        } catch (Exception e) {
                            // This is the same 145 code that addCreditCard gives for a reply it
                            // cannot parse; server failures pass their own status through onFail.
                            listener.onGetPaymentMethodsError(145, "Bad Json");
                            return;
                        }
                        listener.onGetPaymentMethodsSuccess(filter(data, filter));
                    }

                    @Override
                    public void onFail(int statusCode, String reason) {
                        listener.onGetPaymentMethodsError(statusCode, reason);
                    }
                });
    }

    private static PaymentMethodsData filter(PaymentMethodsData data, CreditCardFilter filter) {
        // With no filter, or no payment method list, the parsed object itself goes to the
        // listener.
        if (filter == null || data.getPaymentMethods() == null) {
            return data;
        }
        List<PaymentMethodData> kept = new ArrayList<>();
        for (PaymentMethodData pm : data.getPaymentMethods()) {
            // A method stays only when its full issuer value is in the filter's set, so an empty
            // set keeps none.
            if (filter.getFilteredCreditCardSet().contains(pm.getIssuerFull())) {
                kept.add(pm);
            }
        }
        // The copy carries just the kept methods and the gift cards.
        PaymentMethodsData filtered = new PaymentMethodsData();
        filtered.setPaymentMethods(kept);
        filtered.setGiftCards(data.getGiftCards());
        return filtered;
    }

    /**
     * Sends a card to the PCI address; the reply holds the new payment method under "pm".
     */
    public void addCreditCard(Context context, String rawNumber, String expireMonth, String expireYear, String zip,
                              String cvc, String type, boolean singleUse, final OnAddCreditCardListener listener) {
        String pci = UrlConfiguration.getInstance().getPciUrl();
        // TextUtils.isEmpty covers null too, so an unset or empty PCI address falls back to the
        // default one.
        if (TextUtils.isEmpty(pci)) {
            pci = UrlConfiguration.onServer(UrlConfiguration.DEFAULT_ADD_CREDIT_CARD_URL);
        }
        Map<String, String> params = new HashMap<>();
        params.put("rawNumber", rawNumber);
        params.put("expireMonth", expireMonth);
        params.put("expireYear", expireYear);
        params.put("postalCode", zip);
        params.put("cvc", cvc);
        params.put("type", type);
        // The flag travels as the string "1" or "0".
        params.put("is_single_use", singleUse ? "1" : "0");
        request(context, pci + "/PaymentManager/api/v1/paymentMethods/addCreditcard", POST, params, new OnResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                RawPaymentMethodData raw;
                try {
                    // The AnnotatedDeserializer makes a missing JsonRequired field throw, which
                    // lands in the catch as code 145.
                    raw = new GsonBuilder()
                            .registerTypeAdapter(RawPaymentMethodData.class, new AnnotatedDeserializer<RawPaymentMethodData>())
                            .create()
                            .fromJson(object, RawPaymentMethodData.class);
                } catch (Exception e) {
                    listener.onAddCreditCardError(145, "Bad Json");
                    return;
                }
                // Only the nested payment method reaches the listener.
                listener.onAddCreditCardSuccess(raw.getPaymentMethod());
            }

            @Override
            public void onFail(int statusCode, String reason) {
                listener.onAddCreditCardError(statusCode, reason);
            }
        });
    }

    public void setPaymentMethodAsDefault(Context context, long paymentMethodId, OnResponseListener listener) {
        // The reply JSON goes to the caller's listener unparsed.
        request(context, UrlConfiguration.getInstance().getMainUrl() + "/wallet/api/v1/wallet/default", POST,
                idParam(paymentMethodId), listener);
    }

    public void removePaymentMethod(Context context, long paymentMethodId, OnResponseListener listener) {
        request(context, UrlConfiguration.getInstance().getMainUrl() + "/wallet/api/v1/wallet/delete", POST,
                idParam(paymentMethodId), listener);
    }

    /**
     * Builds the one parameter that both default and delete send: id 42 becomes ID = "42".
     */
    private static Map<String, String> idParam(long paymentMethodId) {
        Map<String, String> params = new HashMap<>();
        params.put("ID", String.valueOf(paymentMethodId));
        return params;
    }

    public interface OnGetPaymentMethodsListener {
        void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData);

        void onGetPaymentMethodsError(int errorCode, String errorMessage);
    }

    public interface OnAddCreditCardListener {
        void onAddCreditCardSuccess(PaymentMethodData paymentMethodData);

        void onAddCreditCardError(int errorCode, String errorMessage);
    }
}
