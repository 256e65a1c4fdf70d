/*
 * Singleton wrapper around Retrofit for the refresh-token call. init turns a server type into a
 * base URL, lets UrlConfiguration.onServer move it to another server, and builds the client.
 * getRefreshToken needs init to have run, since mApiClient is null before that. Results reach a
 * MycheckCallback.
 */
package com.albelia.mycheck_core.network;

import com.albelia.mycheck_core.Session;
import com.albelia.mycheck_core.configuration.UrlConfiguration;
import com.albelia.mycheck_core.network.data.RefreshTokenDTO;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public enum ApiService {
    INSTANCE;

    private static final String PRODUCTION = "https://prod.vendor.example";
    private static final String SANDBOX = "https://sandbox.vendor.example";
    private static final String TEST = "https://test.vendor.example";

    private ApiClient mApiClient;
    private Retrofit mRetrofit;

    public void init(Session.ServerType serverType) {
        final String baseUrl = UrlConfiguration.onServer(getBaseUrl(serverType));
        final OkHttpClient client = new OkHttpClient.Builder()
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        mApiClient = mRetrofit.create(ApiClient.class);
    }

    private String getBaseUrl(Session.ServerType serverType) {
        // SANDBOX and TEST map to their hosts and every other value maps to production; a null
        // type throws NullPointerException at the switch.
        switch (serverType) {
            case SANDBOX:
                return SANDBOX;
            case TEST:
                return TEST;
        }
        return PRODUCTION;
    }

    public void getRefreshToken(String publishableKey, final MycheckCallback<RefreshTokenDTO> callback) {
        mApiClient.getRefreshToken(publishableKey).enqueue(new Callback<RefreshTokenDTO>() {
            @Override
            public void onResponse(Call<RefreshTokenDTO> call, Response<RefreshTokenDTO> response) {
                // Without a callback the response is dropped.
                if (callback == null) return;
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenDTO> call, Throwable t) {
                if (callback != null) {
                    // Transport or conversion failures carry no HTTP status, so 400 is reported
                    // with the exception message.
                    callback.onFailure(400, t.getMessage());
                }
            }
        });
    }

}
