/*
 * Holds wallet settings read by Gson; only the nested components object, taken from the
 * "components" key, is exposed.
 */
package com.albelia.mycheck_wallet_ui.data.configuration;

import com.google.gson.annotations.SerializedName;

public class WalletConfigurationSettings {

    @SerializedName("components")
    private Components components;

    public Components getComponents() {
        return components;
    }

}
