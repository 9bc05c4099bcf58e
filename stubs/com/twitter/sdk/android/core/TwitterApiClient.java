// Stand-in for Twitter Kit 3 core.TwitterApiClient (not served here): Retrofit services for api.twitter.com.
// Requests carry the session's token but are not OAuth-signed, so the API refuses them (failure callback).
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Request.Builder b = chain.request().newBuilder();
            if (session != null && session.getAuthToken() != null) {
                b.header("Authorization", "OAuth oauth_token=\"" + session.getAuthToken().token + "\"");
            }
            return chain.proceed(b.build());
        }).build();
        retrofit = new Retrofit.Builder().baseUrl("https://api.twitter.com/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public AccountService getAccountService() {
        return retrofit.create(AccountService.class);
    }
}
