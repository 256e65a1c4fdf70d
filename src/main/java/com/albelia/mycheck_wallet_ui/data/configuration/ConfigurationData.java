/*
 * Nests one small class per JSON level, so that the parsed reply keeps the reply's shape. The two
 * top getters walk that chain in one expression. WalletNode pairs the PCI value with WalletUINode,
 * which gathers the language map, settings flags, accepted-card lists, and the image and colour
 * holders the screens read. None of these classes assigns its own fields, so anything missing from
 * the reply stays null, or false for the boolean flags.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

import com.albelia.mycheck_core.util.JsonRequired;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wallet's view of the configurations reply, the same JSON as mycheck_core's Configuration:
 * config.Config.wallet (PCI address and the wallet UI settings) and config.Config.walletConfiguration.
 */
public class ConfigurationData {
    @JsonRequired
    private TopConfig config;

    public WalletNode getWallet() {
        return config.Config.wallet;
    }

    /**
     * Follows the same chain as getWallet and ends at the sibling field, so it has the same
     * failure when config or Config is absent, and returns null if only walletConfiguration is
     * missing.
     */
    public WalletConfiguration getWalletConfiguration() {
        return config.Config.walletConfiguration;
    }

    public static class TopConfig {
        @JsonRequired
        private InnerConfig Config;
    }

    public static class InnerConfig {
        /**
         * InnerConfig has no getters; these two fields are read only through ConfigurationData's
         * getters.
         */
        private WalletNode wallet;
        private WalletConfiguration walletConfiguration;
    }

    public static class WalletNode {
        private String PCI;
        private WalletUINode walletUI;

        public String getPCI() {
            return PCI;
        }

        public WalletUINode getWalletUI() {
            return walletUI;
        }
    }

    public static class WalletUINode {
        /**
         * getLang hands out this map itself, not a copy, so a change made by one caller is seen by
         * every later caller.
         */
        private HashMap<String, String> lang;
        private Settings settings;
        private ManagePaymentMethods managePaymentMethods;
        private CheckoutPage checkoutPage;
        /**
         * Two independent lists of card names, one per screen, so a card can appear in one list
         * and not the other. Like lang, they are returned as the live lists.
         */
        private ArrayList<String> acceptedCardsPM;
        private ArrayList<String> acceptedCardsCheckout;
        private AcceptedCards acceptedCards;
        private AddCreditImages addCreditImages;
        private CardsDropDown cardsDropDown;
        private AddCreditColors addCreditColors;
        private WalletImages walletImages;

        public HashMap<String, String> getLang() {
            return lang;
        }

        public Settings getSettings() {
            return settings;
        }

        public ManagePaymentMethods getManagePaymentMethods() {
            return managePaymentMethods;
        }

        public CheckoutPage getCheckoutPage() {
            return checkoutPage;
        }

        public ArrayList<String> getAcceptedCardsPM() {
            return acceptedCardsPM;
        }

        public ArrayList<String> getAcceptedCardsCheckout() {
            return acceptedCardsCheckout;
        }

        public AcceptedCards getAcceptedCards() {
            return acceptedCards;
        }

        public AddCreditImages getAddCreditImages() {
            return addCreditImages;
        }

        public CardsDropDown getCardsDropDown() {
            return cardsDropDown;
        }

        public AddCreditColors getAddCreditColors() {
            return addCreditColors;
        }

        public WalletImages getWalletImages() {
            return walletImages;
        }
    }

    public static class Settings {
        private String langDefault;
        /**
         * Primitive flags default to false, so zip entry and the do-not-store option read as off
         * unless the reply sets them true.
         */
        private boolean zipEnabled;
        private boolean doNotStoreEnabled;

        public String getLangDefault() {
            return langDefault;
        }

        public boolean isZipEnabled() {
            return zipEnabled;
        }

        public boolean isDoNotStoreEnabled() {
            return doNotStoreEnabled;
        }
    }

    public static class ManagePaymentMethods {
        /**
         * Exposed through getManagePaymentMethodsColors rather than a getter named after the
         * field. Unlike the other colour holders, this type is Parcelable.
         */
        private ManagePaymentMethodsColors colors;

        public ManagePaymentMethodsColors getManagePaymentMethodsColors() {
            return colors;
        }
    }

    public static class CheckoutPage {
        private CheckoutPageColors colors;
        /**
         * Of the checkout's images, only the drop-down arrow is held.
         */
        private Images images;

        public CheckoutPageColors getColors() {
            return colors;
        }

        public Images getImages() {
            return images;
        }
    }

    public static class Images {
        private String dropDownArrow;

        public String getDropDownArrow() {
            return dropDownArrow;
        }
    }

    public static class WalletConfiguration {
        /**
         * The getter's name, getWalletConfigurationSettings, differs from the field name settings.
         */
        private WalletConfigurationSettings settings;

        public WalletConfigurationSettings getWalletConfigurationSettings() {
            return settings;
        }
    }
}
