// Stand-in for the Twitter Kit (twitter-core 3.x, not served here): sign-in. No Twitter can be reached
// here, so authorize reports failure unless a test's own call (setTestSession) gave it a session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    /** Handed back by the next authorize; set only by a test. */
    private static TwitterSession testSession;

    /** Test hook: the next authorize signs in with this session. */
    public static void setTestSession(TwitterSession session) {
        testSession = session;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = testSession;
        testSession = null;
        if (session == null) {
            callback.failure(new TwitterException("Twitter sign-in is not available"));
            return;
        }
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    /** No sign-in activity is started, so no result comes back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
