/*
 * Stand-in for Twitter Kit's sign-in client (sign-in service, not rebuilt): no Twitter sign-in
 * screen exists here, so authorize answers at once: failure (not signed in), or success with the
 * session a test has set through setSignedInSession.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private static TwitterSession signedInSession;

    /** Test hook: the session the next sign-ins answer with (null: not signed in). */
    public static void setSignedInSession(TwitterSession session) {
        signedInSession = session;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = signedInSession;
        if (session != null) {
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("not signed in to Twitter"));
        }
    }

    /** No sign-in screen is started, so no result is ever pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
