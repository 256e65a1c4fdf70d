package com.assaabloy.mobilekeys.api.tsm;

/** A TSM server the endpoint registers with: its name, key, environment code and address. */
public class Environment {
    /** The code of an environment the application names itself rather than by its code. */
    public static final int CUSTOM_CODE = 4;
    /**
     * NONE has code -1, which no invitation code yields, because a hex digit is 0 to 15.
     */
    public static final Environment NONE = new Environment("", "", -1, "");
    public static final Environment PROD = new Environment("PROD", "", 0, "");
    public static final Environment INTEGRATION = new Environment("INTEGRATION", "", 5, "");

    private final String displayName;
    private final String publicKey;
    private final int code;
    private final String url;

    /**
     * Protected so that subclasses can choose a code; public callers always get CUSTOM_CODE.
     */
    protected Environment(String displayName, String publicKey, int code, String url) {
        this.displayName = displayName;
        this.publicKey = publicKey;
        this.code = code;
        this.url = url;
    }

    /**
     * Environments the application names itself always get code 4.
     */
    public Environment(String displayName, String publicKey, String url) {
        this(displayName, publicKey, CUSTOM_CODE, url);
    }

    public String displayName() {
        return displayName;
    }

    public String publicKey() {
        return publicKey;
    }

    public int code() {
        return code;
    }

    public String url() {
        return url;
    }
}
