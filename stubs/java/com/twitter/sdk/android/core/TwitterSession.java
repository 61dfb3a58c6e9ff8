// Stand-in for the Twitter Kit (twitter-core 3.x, not served here): a signed-in user: id, name and token.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long id;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.id = userId;
        this.userName = userName;
    }

    public long getId() {
        return id;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
