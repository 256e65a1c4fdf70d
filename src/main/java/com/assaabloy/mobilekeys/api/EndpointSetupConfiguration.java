package com.assaabloy.mobilekeys.api;

/** Options of an endpoint setup; the defaults are all there is so far. */
public class EndpointSetupConfiguration {
    private EndpointSetupConfiguration() {
    }

    public static class Builder {
        /**
         * Every build gives an equal configuration, because the builder takes no options.
         */
        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration();
        }
    }
}
