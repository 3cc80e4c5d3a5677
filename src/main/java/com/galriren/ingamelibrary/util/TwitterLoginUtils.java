/*
 * Keeps one TwitterAuthClient per page activity. authorize starts sign-in from that activity, and
 * onActivityResult routes the returned result back to the same client, which then answers the
 * callback.
 */
package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter sign-in for a login or bind page: setOnLoginByTwitterClick starts it and the callback
 * gets the session; the page hands its onActivityResult for request code 140 on to this.
 */
public class TwitterLoginUtils {

    private final Activity activity;
    private final TwitterAuthClient authClient = new TwitterAuthClient();

    public TwitterLoginUtils(Activity activity) {
        this.activity = activity;
    }

    public void setOnLoginByTwitterClick(Callback<TwitterSession> callback) {
        authClient.authorize(activity, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with the Twitter auth request code are passed on, so the page can forward
        // every result and the others are ignored here.
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
