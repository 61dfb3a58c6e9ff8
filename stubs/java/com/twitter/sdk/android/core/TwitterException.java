// Stand-in for the Twitter Kit (twitter-core 3.x, not served here): a failed call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
