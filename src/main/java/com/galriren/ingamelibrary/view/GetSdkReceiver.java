/*
 * Reacts to a broadcast carrying "message" and "gameId" extras. When a "finish" message names this
 * game, it asks IngameSdkManager to show the float window, check the notice, send back the token
 * and switch screen control on.
 */
package com.galriren.ingamelibrary.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.StringUtils;

public class GetSdkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        String gameId = intent.getStringExtra("gameId");
        Logger.log("收到sdk广播 message:" + message + ",gameId:" + gameId);
        // message must be present in the intent. gameId has to match GameConfig.gameId before
        // anything happens.
        if (message.equals("finish")) {
            if (StringUtils.isNotEmpty(gameId) && gameId.equals(GameConfig.gameId)) {
                // These four calls run in this order on the single manager instance, with the
                // receiver's context. Any other message, or a foreign gameId, leaves everything
                // untouched.
                IngameSdkManager.getInstance().showFloatWindow(context);
                IngameSdkManager.getInstance().isShowNotice(context);
                IngameSdkManager.getInstance().backToken(context);
                IngameSdkManager.getInstance().screenControl(context, "on");
            }
        }

    }
}
