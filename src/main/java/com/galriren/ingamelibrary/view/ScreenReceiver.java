/*
 * Keeps the screen on or lets it turn off, as a broadcast for this game asks. Each change is also
 * saved to preferences. The receiver's context must be an Activity, because the keep-screen-on
 * flag is set on that Activity's window.
 */
package com.galriren.ingamelibrary.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import b.a.a.Logger;

import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        String gameId = intent.getStringExtra("gameId");
        Logger.log("收到sdk广播 message:" + message + ",gameId:" + gameId);
        // Broadcasts whose gameId is missing or belongs to another game are ignored. For this
        // game, message must be non-null, and values other than "on" and "off" change nothing.
        if (StringUtils.isNotEmpty(gameId) && gameId.equals(GameConfig.gameId)) {
            if (message.equals("on")) {
                Logger.log("收到广播 屏幕常亮");
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Saves "0" under SCREEN_CONTROL when the screen is kept on, and "1" when that is
                // cleared.
                UPreferences.putString(context, "SCREEN_CONTROL", "0");
            } else if (message.equals("off")) {
                Logger.log("收到广播 屏幕熄灭");
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                UPreferences.putString(context, "SCREEN_CONTROL", "1");
            }
        }
    }
}
