/*
 * Gson model of the configuration response, nested as config, then Config, then core. Gson's
 * default naming uses the field names as keys, hence the capitalised Config and Domain. getCore
 * walks the chain and throws NullPointerException where a level is absent.
 */
package com.albelia.mycheck_core.data;

import com.albelia.mycheck_core.util.JsonRequired;

import java.util.Map;

public class Configuration {
    @JsonRequired
    private TopConfig config;

    public Core getCore() {
        return config.getInnerConfig().getCore();
    }

    public class TopConfig {

        public InnerConfig getInnerConfig() {
            return Config;
        }

        @JsonRequired
        private InnerConfig Config;
    }

    public class InnerConfig {

        public Core getCore() {
            return core;
        }

        @JsonRequired
        private Core core;
    }

    public class Core {
        @JsonRequired
        private Map<String, String> lang;

        /**
         * Not marked required; GetConfigurations.parse checks it instead.
         */
        private String Domain;

        public String getDomain() {
            return Domain;
        }

        public Map<String, String> getLanguages() {
            return lang;
        }

        public void setLanguages(Map<String, String> languages) {
            lang = languages;
        }
    }
}
