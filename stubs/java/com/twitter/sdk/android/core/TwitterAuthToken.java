// Stand-in for the Twitter Kit (twitter-core 3.x, not served here): a signed-in user's token and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
