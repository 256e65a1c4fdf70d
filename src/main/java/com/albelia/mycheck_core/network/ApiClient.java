/*
 * Retrofit interface for the refresh-token call: a form-encoded POST of the publishable key,
 * parsed into RefreshTokenDTO. The leading slash resolves against the base URL's host.
 */
package com.albelia.mycheck_core.network;

import com.albelia.mycheck_core.network.data.RefreshTokenDTO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface ApiClient {
    /**
     * Retrieve refresh token
     * @param publishableKey publishable key
     */
    @FormUrlEncoded
    @POST("/users/api/v1/refresh_token")
    Call<RefreshTokenDTO> getRefreshToken(@Field("publishableKey") String publishableKey);
}
