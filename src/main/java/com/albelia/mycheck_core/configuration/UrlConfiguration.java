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

    /**
     * A backend URL the code names, on the server that the system property mycheck.server (a base
     * URL such as http://127.0.0.1:8080) sets: its scheme and host are replaced, its path kept.
     * Unset, the URL stands as given.
     */
    public static String onServer(String url) {
        String server = System.getProperty("mycheck.server");
        if (server == null || server.isEmpty() || url == null) return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
