/*
 * Settings built with the nested Builder: set the application id, description and NFC parameters
 * in any order, then call build. build copies the three references into a new instance, so later
 * calls on the same builder don't change a configuration that is already built. Nothing is
 * checked, so any value never set stays null.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;

/** How the application identifies itself to the SDK, and its NFC settings. */
public class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final NfcParameters nfcParameters;

    /**
     * Private, so the only way to get an instance is Builder.build.
     */
    private ApiConfiguration(Builder builder) {
        applicationId = builder.applicationId;
        applicationDescription = builder.applicationDescription;
        nfcParameters = builder.nfcParameters;
    }

    public String applicationId() {
        return applicationId;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public NfcParameters nfcParameters() {
        return nfcParameters;
    }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        private NfcParameters nfcParameters;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setNfcParameters(NfcParameters nfcParameters) {
            this.nfcParameters = nfcParameters;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
