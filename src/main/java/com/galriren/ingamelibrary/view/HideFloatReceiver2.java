/*
 * Shows or hides the float ball when a broadcast arrives whose "gameId" extra matches
 * GameConfig.gameId. The "message" extra picks the action: "hide" or "show".
 */
package com.galriren.ingamelibrary.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.StringUtils;

public class HideFloatReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        String gameId = intent.getStringExtra("gameId");
        Logger.log("收到sdk广播 message:" + message + ",gameId:" + gameId);

        // The game check comes first, so broadcasts for other games are dropped without reading
        // message. For a matching game, message must be non-null, and values other than "hide" or
        // "show" do nothing.
        if (StringUtils.isNotEmpty(gameId) && gameId.equals(GameConfig.gameId)) {
            if (message.equals("hide")) {
                Logger.log("收到广播 隐藏悬浮窗");
                IngameSdkManager.getInstance().hideFloatBall(context);
            } else if (message.equals("show")) {
                Logger.log("收到广播 显示悬浮窗");
                IngameSdkManager.getInstance().showFloatBall(context);
            }
        }
    }
}
