/*
 * Exposes the wallet to JavaScript as WalletManager. It opens WalletActivity for the payment
 * methods UI, adds a PayPal payment method factory, and fetches payment methods as an array of
 * maps. Each fetched item is serialised with Gson, including nulls, parsed back as a JSONObject,
 * and flattened by convertJsonToMap into a bridge map.
 */
package com.albelia.celtic;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.albelia.mycheck_wallet.Wallet;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet.data.PaymentMethodsData;
import com.albelia.mycheck_wallet_ui.WalletUI;
import com.albelia.mycheck_wallet_ui_paypal.PayPalPaymentMethodFactory;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletManagerModule extends ReactContextBaseJavaModule {
    WalletManagerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "WalletManager";
    }

    @ReactMethod
    public void showPaymentMethodsPage() {
        // Open activity with WalletSDK UIs
        Intent intent = new Intent(this.getReactApplicationContext(), com.albelia.celtic.WalletActivity.class);
        // The application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void setPaypalPayment() {
        // Add PayPal Payment Provider
        PayPalPaymentMethodFactory payPalPaymentMethodFactory = new PayPalPaymentMethodFactory();
        // PayPal is added only when no factory is registered yet, so repeated calls add nothing.
        // If any other factory is already present, PayPal is not added either.
        if (WalletUI.getInstance().getPaymentMethodFactoriesSet().isEmpty()) {
            WalletUI.getInstance().addFactory(payPalPaymentMethodFactory);
        }
    }

    /**
     * Copies only top-level keys, choosing the put method by runtime type. Nested JSONObject or
     * JSONArray values fall to the last branch and become their JSON text. A Long such as
     * 5000000000 is also stored as a string.
     */
    private static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        WritableMap map = new WritableNativeMap();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                map.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value == null || value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                // Handle any other value type you might have
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    @ReactMethod
    public void getPaymentMethods(Promise promise) {
        WalletUI.getInstance().getPaymentMethods(new Wallet.OnGetPaymentMethodsListener() {
            @Override
            public void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData) {
                List<PaymentMethodData> dataList = paymentMethodsData.getPaymentMethods();
                WritableArray array = Arguments.createArray();
                Gson gson = new GsonBuilder().serializeNulls().create();
                for (Object data :
                        dataList) {
                    try {
                        // Each item goes through Gson's JSON text so that org.json can enumerate
                        // its fields generically.
                        JSONObject jsonObject = new JSONObject(gson.toJson(data));
                        array.pushMap(convertJsonToMap(jsonObject));
                    } catch (JSONException e) {
                        promise.reject("0", e.getMessage());
                    }
                }
                promise.resolve(array);
            }

            @Override
            public void onGetPaymentMethodsError(int errorCode, String errorDescription) {
                // The numeric error code becomes the rejection code as a string; for example, 401
                // gives "401".
                promise.reject(String.valueOf(errorCode), errorDescription);
            }
        });
    }

}
