package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.google.gson.Gson;

import java.util.Map;

/**
 * What the eligibility server knows of this device model, in the JSON form
 * {"supports": {"NFC": true, "SEAMLESS": true, ...}, "rssiCompensation": "HIGH"}: a feature (NFC or an
 * {@link OpeningType} name) counts only when it is there and true.
 */
public class ThunderhoofStatistics {
    private static final String NFC = "NFC";

    private final Map<String, Boolean> supports;
    private final String rssiCompensation;

    public ThunderhoofStatistics(Map<String, Boolean> supports, String rssiCompensation) {
        this.supports = supports;
        this.rssiCompensation = rssiCompensation;
    }

    public static ThunderhoofStatistics fromJson(String json) {
        return new Gson().fromJson(json, ThunderhoofStatistics.class);
    }

    public boolean supportsNfc() {
        // An entry that is missing, false or null all count as unsupported.
        return Boolean.TRUE.equals(supports.get(NFC));
    }

    public RssiSensitivity rssiCompensation() {
        // valueOf needs the exact constant name, such as "HIGH". Any other text throws.
        return RssiSensitivity.valueOf(rssiCompensation);
    }

    public boolean supportsOpeningType(OpeningType type) {
        // Keys are the enum constant names, such as SEAMLESS. Renaming a constant therefore drops
        // its support.
        return Boolean.TRUE.equals(supports.get(type.name()));
    }
}
