/*
 * Sends Twitter Kit's two tweet-upload broadcasts to this app and checks that the manifest's
 * receiver logs one line for each, under the IngameSdk tag and in the order they were sent.
 */
package com.galriren.pack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The manifest's receiver of Twitter Kit's tweet-upload results (its only work is to log them). */
public class TweetUploadTest extends GameTest {

    @Test
    public void uploadResultsReachTheReceiver() {
        startGame();
        // setPackage makes the broadcast explicit to this app, so the receiver declared in the
        // manifest gets it.
        game.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                .setPackage(game.getPackageName()).putExtra("EXTRA_TWEET_ID", 42L));
        game.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE")
                .setPackage(game.getPackageName()).putExtra("EXTRA_RETRY_INTENT", new Intent()));
        settle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IngameSdk")) {
            // Only lines with the share prefix are counted, so other IngameSdk logs written during
            // the start-up do not disturb the check.
            if (item.msg.startsWith("twitter分享")) {
                logged.add(item.msg);
            }
        }
        assertEquals(List.of("twitter分享成功", "twitter分享失败"), logged);
    }
}
