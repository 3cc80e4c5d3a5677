/*
 * Logs whether a tweet upload succeeded, based on the action of the broadcast it receives. Any
 * action other than the upload-success one is logged as a failure.
 */
package com.galriren.ingamelibrary.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import b.a.a.Logger;

public class MyTwitterShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg;
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // Both branches read extras, so the intent must carry a bundle.
            final Bundle extras = intent.getExtras();
            extras.getLong("EXTRA_TWEET_ID");
            msg = "twitter分享成功";
        } else {
            Bundle extras = intent.getExtras();
            Intent retryIntent = extras.getParcelable("EXTRA_RETRY_INTENT");
            msg = "twitter分享失败";
        }
        Logger.log(msg);
    }
}
