/*
 * Gson model of the login response, read for its access token.
 */
package com.albelia.mycheck_core.data;

import com.albelia.mycheck_core.util.JsonRequired;

public class Login {

    @JsonRequired
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
