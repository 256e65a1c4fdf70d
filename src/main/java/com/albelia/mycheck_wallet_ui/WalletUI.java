/*
 * Process-wide entry point that loads the server configuration, points the PCI URL at it, fetches
 * the UI language file for a locale and caches the user's payment methods and default card.
 * config() starts the chain: a configuration request, then setPciURL(), then setLocale(null,
 * null), which requests the configuration again and loads the default language through
 * getLanguage(). A successful language load fetches card icons and refreshes the payment methods.
 * The cached list and selected card live in this singleton and are shared with every fragment
 * built by getCheckoutFragment() and getPaymentMethodsFragment(), through listeners wired in
 * initListeners(). config() must run before addFactory(), since it creates the factory set.
 */
package com.albelia.mycheck_wallet_ui;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.api.Networking;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.util.AnnotatedDeserializer;
import com.albelia.mycheck_wallet.Wallet;
import com.albelia.mycheck_wallet.data.CreditCardFilter;
import com.albelia.mycheck_wallet.data.PaymentMethodData;
import com.albelia.mycheck_wallet.data.PaymentMethodsData;
import com.albelia.mycheck_wallet_ui.api.methods.GetLanguage;
import com.albelia.mycheck_wallet_ui.creditcard.util.IDefaultCardListener;
import com.albelia.mycheck_wallet_ui.data.configuration.ConfigurationData;
import com.albelia.mycheck_wallet_ui.data.configuration.LanguageData;
import com.albelia.mycheck_wallet_ui.fragment.BaseFragment;
import com.albelia.mycheck_wallet_ui.fragment.CheckoutFragment;
import com.albelia.mycheck_wallet_ui.fragment.PaymentMethodsFragment;
import com.albelia.mycheck_wallet_ui.util.CreditCardIconUtil;
import com.albelia.mycheck_wallet_ui.util.FontUtils;
import com.albelia.mycheck_wallet_ui.util.OnBackPressed;
import com.albelia.mycheck_wallet_ui.util.PaymentMethodFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class WalletUI {
    /**
     * Single shared instance, created on the first getInstance() call.
     */
    private static WalletUI sInstance;

    /**
     * Written by the getPaymentMethods variants, which pick the first method flagged default, and
     * by fragments through the listener from initListeners(); if a refreshed list has no default
     * entry, the previous value stays.
     */
    private PaymentMethodData mSelectedCard;
    /**
     * Last list fetched or reported by a fragment; null until one arrives, and handed as is to
     * CheckoutFragment.newInstance().
     */
    private PaymentMethodsData mPaymentMethodsData;
    private CreditCardFilter mCreditCardFilter;
    private LanguageData mLanguageData;
    private IDefaultCardListener mDefaultCardListener;
    /**
     * Null until config() runs.
     */
    private Set<PaymentMethodFactory> mPaymentMethodFactoriesSet;
    /**
     * Null means the configuration's default language is used.
     */
    private Locale locale = null;
    /**
     * Language file URL chosen by getLanguage(); null or empty leads to error 404.
     */
    private String currentLanguageUrl;
    /**
     * Parsed lazily and then kept; see getConfigurationData().
     */
    private ConfigurationData mConfigurationData;

    public static WalletUI getInstance() {
        if (sInstance == null) {
            sInstance = new WalletUI();
        }

        return sInstance;
    }

    /**
     * Configuration errors are ignored here, so on failure neither the PCI URL nor the default
     * language is set.
     */
    public void config() {
        // addFactory() needs this set, so it must be called after config(); calling config() again
        // drops factories already added.
        mPaymentMethodFactoriesSet = new HashSet<>();
        Networking.getInstance(Session.getInstance().context).getConfigurations(Session.getInstance().context, new Networking.OnGetConfigurationsListener() {
            @Override
            public void onGetConfigurationsSuccess() {
                setPciURL();
                // Loads the default language with no listener, so its errors go unreported.
                setLocale(null, null);
            }

            @Override
            public void onGetConfigurationsError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Takes effect on later fetches and on fragments created after this call; fragments already
     * built keep the filter they were given.
     */
    public void setAllowedCreditCard(CreditCardFilter creditCardFilter){
        mCreditCardFilter = creditCardFilter;
    }

    private void setPciURL() {
        // The PCI URL is replaced only when the configuration parses and supplies a non-empty
        // value. Otherwise the value already in UrlConfiguration is kept.
        if (getConfigurationData() != null && !TextUtils.isEmpty(getConfigurationData().getWallet().getPCI())) {
            UrlConfiguration.getInstance().setPciUrl(getConfigurationData().getWallet().getPCI());
        }
    }

    /**
     * Each call replaces mDefaultCardListener, but every listener reads and writes the same
     * mSelectedCard field, so all fragments share one selection.
     */
    private void initListeners(final BaseFragment fragment) {
        mDefaultCardListener = new IDefaultCardListener() {
            @Override
            public void setSelectedCard(PaymentMethodData card) {
                mSelectedCard = card;
            }

            @Override
            public PaymentMethodData getSelectedCard() {
                return mSelectedCard;
            }
        };

        fragment.setDefaultCardListener(mDefaultCardListener);

        // A list reported by the fragment replaces the cache that the next getCheckoutFragment()
        // call passes on.
        fragment.setOnPaymentMethodsUpdatedListener(new BaseFragment.OnPaymentMethodsUpdatedListener() {
            @Override
            public void onPaymentMethodsUpdated(PaymentMethodsData paymentMethodsData) {
                mPaymentMethodsData = paymentMethodsData;
            }
        });
    }

    /**
     * Being a set, an equal factory added twice is kept once.
     */
    public void addFactory(PaymentMethodFactory paymentMethodFactory) {
        mPaymentMethodFactoriesSet.add(paymentMethodFactory);
    }

    /**
     * Reports the first method flagged default, after caching both the list and that method.
     * Example: for [A, B(default), C(default)], B becomes mSelectedCard and is reported; the loop
     * returns, so no error follows.
     */
    public void getDefaultPaymentMethod(final OnGetDefaultPaymentMethodListener listener) {
        Wallet.getInstance().getPaymentMethods(false, mCreditCardFilter,new Wallet.OnGetPaymentMethodsListener() {
            @Override
            public void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData) {
                mPaymentMethodsData = paymentMethodsData;

                if (mPaymentMethodsData != null && mPaymentMethodsData.getPaymentMethods() != null && mPaymentMethodsData.getPaymentMethods().size() > 0) {
                    for (PaymentMethodData pmd : mPaymentMethodsData.getPaymentMethods()) {
                        if (pmd.getIsDefault()) {
                            mSelectedCard = pmd;
                            listener.onGetDefaultPaymentMethodSuccess(mSelectedCard);
                            return;
                        }
                    }

                    // Reached when the list is non-empty but nothing in it is flagged default.
                    listener.onGetDefaultPaymentMethodError(148, "The current user do not have a default payment method");
                } else {
                    // A null or empty list gets the same code 148 as a list without a default.
                    listener.onGetDefaultPaymentMethodError(148, "The current user do not have a default payment method");
                }
            }

            @Override
            public void onGetPaymentMethodsError(int errorCode, String errorMessage) {
                listener.onGetDefaultPaymentMethodError(errorCode, errorMessage);
            }
        });
    }

    /**
     * The locale is stored before the request, and the callback reads the field, not the
     * parameter. A second setLocale() call made before the first reply therefore changes which
     * language the first reply loads.
     */
    public void setLocale(final Locale locale, final OnSetLocaleListener listener) {
        this.locale = locale;

        Networking.getInstance(Session.getInstance().context).getConfigurations(Session.getInstance().context, new Networking.OnGetConfigurationsListener() {
            @Override
            public void onGetConfigurationsSuccess() {
                getLanguage(Session.getInstance().context, WalletUI.this.locale, listener);
            }

            @Override
            public void onGetConfigurationsError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onSetLocaleError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * If the configuration cannot be parsed (145, as for a configuration reply), or the locale has
     * no URL in the language map (404), the listener is told of the error.
     */
    private void getLanguage(final Context context, final Locale locale, final OnSetLocaleListener listener) {
        if (getConfigurationData() != null) {
            // Maps locale strings to language file URLs. Keys must match Locale.toString(), e.g.
            // new Locale("en", "US") gives "en_US".
            HashMap<String, String> languageUrls = getConfigurationData().getWallet().getWalletUI().getLang();

            if (locale == null) {
                // With no locale, the key comes from the configured default language setting.
                currentLanguageUrl = languageUrls.get(getConfigurationData().getWallet().getWalletUI().getSettings().getLangDefault());
            } else {
                currentLanguageUrl = languageUrls.get(locale.toString());
            }

            // A key missing from the map yields null, which TextUtils.isEmpty() treats as empty,
            // so the 404 branch runs.
            if (!TextUtils.isEmpty(currentLanguageUrl)) {
                new GetLanguage(Session.getInstance().context, currentLanguageUrl, new OnGetLanguageListener() {
                    @Override
                    public void onGetLanguageSuccess(LanguageData languageData) {
                        // Stored before the listener is told of success, so the listener can read
                        // it through getLanguageData().
                        mLanguageData = languageData;
                        CreditCardIconUtil.fetchIcons(context);
                        getPaymentMethods();

                        if (listener != null) {
                            listener.onSetLocaleSuccess();
                        }
                    }

                    @Override
                    public void onGetLanguageError(int errorCode, String errorMessage) {
                        if (listener != null) {
                            listener.onSetLocaleError(errorCode, errorMessage);
                        }
                    }
                }).makeRequest();
            } else if (listener != null) {
                // With a null locale and no entry for the default key, the message reads "No
                // language for null".
                listener.onSetLocaleError(404, "No language for " + locale);
            }
        } else if (listener != null) {
            listener.onSetLocaleError(145, "Bad Json");
        }
    }

    /**
     * Silent refresh: it updates the cache and selected card and ignores errors, with no one told
     * of the result.
     */
    public void getPaymentMethods() {
        Wallet.getInstance().getPaymentMethods(false, mCreditCardFilter,new Wallet.OnGetPaymentMethodsListener() {
            @Override
            public void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData) {
                mPaymentMethodsData = paymentMethodsData;

                if (mPaymentMethodsData != null && mPaymentMethodsData.getPaymentMethods() != null && mPaymentMethodsData.getPaymentMethods().size() > 0) {
                    for (PaymentMethodData pmd : mPaymentMethodsData.getPaymentMethods()) {
                        if (pmd.getIsDefault()) {
                            mSelectedCard = pmd;
                            return;
                        }
                    }
                }
            }

            @Override
            public void onGetPaymentMethodsError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Same caching and default selection as the silent refresh, then forwards the list, which may
     * be null, to the optional listener.
     */
    public void getPaymentMethods(final Wallet.OnGetPaymentMethodsListener onGetPaymentMethodsListener) {
        Wallet.getInstance().getPaymentMethods(false, mCreditCardFilter, new Wallet.OnGetPaymentMethodsListener() {
            @Override
            public void onGetPaymentMethodsSuccess(PaymentMethodsData paymentMethodsData) {
                mPaymentMethodsData = paymentMethodsData;

                if (mPaymentMethodsData != null && mPaymentMethodsData.getPaymentMethods() != null && mPaymentMethodsData.getPaymentMethods().size() > 0) {
                    for (PaymentMethodData pmd : mPaymentMethodsData.getPaymentMethods()) {
                        if (pmd.getIsDefault()) {
                            mSelectedCard = pmd;
                            // break rather than return, so the caller's listener below is still
                            // notified.
                            break;
                        }
                    }
                }

                if (onGetPaymentMethodsListener != null) {
                    onGetPaymentMethodsListener.onGetPaymentMethodsSuccess(mPaymentMethodsData);
                }
            }

            @Override
            public void onGetPaymentMethodsError(int errorCode, String errorMessage) {
                if (onGetPaymentMethodsListener != null) {
                    onGetPaymentMethodsListener.onGetPaymentMethodsError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * The fragment gets the cached list, which is null if no fetch or fragment update has happened
     * yet.
     */
    public BaseFragment getCheckoutFragment() {
        CheckoutFragment fragment = CheckoutFragment.newInstance(mPaymentMethodsData);
        fragment.setCreditCardFilter(mCreditCardFilter);
        initListeners(fragment);
        return fragment;
    }

    /**
     * The back-press listener may be null, as the no-argument overload passes.
     */
    public BaseFragment getPaymentMethodsFragment(OnBackPressed listener) {
        PaymentMethodsFragment fragment = PaymentMethodsFragment.newInstance(listener);
        fragment.setCreditCardFilter(mCreditCardFilter);
        initListeners(fragment);
        return fragment;
    }

    public BaseFragment getPaymentMethodsFragment() {
        return getPaymentMethodsFragment(null);
    }

    /**
     * These three setters hand the font URL to FontUtils unchanged.
     */
    public void setTextViewFontProperties(String fontUrl) {
        FontUtils.setTextViewFontProperties(fontUrl);
    }

    public void setHeaderFontProperties(String fontUrl) {
        FontUtils.setHeaderFontProperties(fontUrl);
    }

    public void setButtonFontProperties(String fontUrl) {
        FontUtils.setButtonFontProperties(fontUrl);
    }

    /**
     * Null until a language load succeeds.
     */
    public LanguageData getLanguageData() {
        return mLanguageData;
    }

    /**
     * Parses the raw configuration text held by Networking, using AnnotatedDeserializer. A parse
     * exception is caught and leaves the field null, and a null result is not kept, so the next
     * call parses again. Once a non-null result is stored it is never parsed again, even after
     * later configuration requests.
     */
    public ConfigurationData getConfigurationData() {
        if (mConfigurationData == null) {
            try {
                mConfigurationData = new GsonBuilder()
                        .registerTypeAdapter(ConfigurationData.class, new AnnotatedDeserializer<ConfigurationData>())
                        .create()
                        .fromJson(Networking.getInstance(Session.getInstance().context).sConfiguration, ConfigurationData.class);
            } catch (Exception e) {
                e.toString();
            }
        }

        return mConfigurationData;
    }

    /**
     * Returns the field itself, not a copy; null before config().
     */
    public Set<PaymentMethodFactory> getPaymentMethodFactoriesSet() {
        return mPaymentMethodFactoriesSet;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Error codes are passed through from Wallet, or are 148 when no default method exists.
     */
    public interface OnGetDefaultPaymentMethodListener {
        void onGetDefaultPaymentMethodSuccess(PaymentMethodData paymentMethodData);

        void onGetDefaultPaymentMethodError(int errorCode, String errorMessage);
    }

    /**
     * Callback type for the GetLanguage request made in getLanguage().
     */
    public interface OnGetLanguageListener {
        void onGetLanguageSuccess(LanguageData languageData);

        void onGetLanguageError(int errorCode, String errorMessage);
    }

    /**
     * Error codes are 145 or 404 from getLanguage(), or are passed through from the configuration
     * or language request.
     */
    public interface OnSetLocaleListener {
        void onSetLocaleSuccess();

        void onSetLocaleError(int errorCode, String errorMessage);
    }
}
