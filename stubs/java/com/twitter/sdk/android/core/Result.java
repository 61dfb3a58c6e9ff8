// Stand-in for the Twitter Kit (twitter-core 3.x, not served here): a successful call's data.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
