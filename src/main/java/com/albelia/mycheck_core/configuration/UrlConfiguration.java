package com.albelia.mycheck_core.configuration;

/**
 * Process-wide holder for the base URLs; lazy creation is not synchronized.
 */
public class UrlConfiguration {

    private static UrlConfiguration sInstance = null;
    public static final String DEFAULT_SERVER = "https://test.vendor.example";
    public static final String DEFAULT_ADD_CREDIT_CARD_URL = "https://pm-dev.vendor.example:8443";
    private String mMainUrl;
    private String mPciUrl;

    private UrlConfiguration() {}

    public static UrlConfiguration getInstance() {
        if (sInstance == null) {
            sInstance = new UrlConfiguration();
        }
        return sInstance;
    }

    public void setMainUrl(String url) {
        mMainUrl = url;
    }

    public void setPciUrl(String pciUrl) {
        mPciUrl = pciUrl;
    }

    public String getMainUrl() {
        // Null until a configuration response supplies a non-empty domain.
        return mMainUrl;
    }

    public String getPciUrl() {
        return mPciUrl;
    }
}
