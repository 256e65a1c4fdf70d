/*
 * Carries the one string that a token refresh reply holds.
 */
package com.albelia.mycheck_core.network.data;

/**
 * The refresh_token reply: {"refreshToken": "..."}.
 */
public class RefreshTokenDTO {
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }
}
