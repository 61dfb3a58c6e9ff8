// Stand-in for the Twitter Kit (twitter-core 3.x, not served here): the kit's start; it holds its config.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
