package com.albelia.mycheck_core.data;

/**
 * An error reply's body, {"code": int, "message": string}; its code replaces the HTTP status.
 */
public class VolleyErrorResponse {
    /**
     * Gson fills these from the reply. When a key is absent, the value stays 0 or null.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
