// Stand-in for Twitter Kit 3 core.TwitterAuthToken (not served here): an OAuth 1 token and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
