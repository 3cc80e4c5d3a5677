package com.galriren.ingamelibrary.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnGameInnerShareListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import b.a.a.Logger;
import okhttp3.Call;

/**
 * 游戏内分享到twitter：按shareId取分享内容，打开twitter发推页，结果回调给游戏。
 * The result reaches the listener as status 0 (RESULT_OK) or 1 (anything else, or no content,
 * or no twitter app), with the award and content of the share, like OnShareListener.
 */
public class TwitterShareManager {

    /**
     * Used for preferences and, cast to Activity, to start the post screen, so it must be an
     * Activity.
     */
    private final Context context;
    private final String platform;
    private final String shareId;
    private final OnGameInnerShareListener onGameInnerShareListener;
    /**
     * These stay empty until a "200" reply fills them, so a failure before that reports an empty
     * award and empty content.
     */
    private String shareContent = "";
    private String shareAward = "";

    public TwitterShareManager(Context context, String platform, String shareId, OnGameInnerShareListener onGameInnerShareListener) {
        this.context = context;
        this.platform = platform;
        this.shareId = shareId;
        this.onGameInnerShareListener = onGameInnerShareListener;
    }

    /**
     * 获取分享内容后打开twitter
     */
    public void share() {
        // Clearing the previous share's values keeps a repeated call from reporting stale content.
        shareContent = "";
        shareAward = "";
        Map<String, String> params = CommonParams.getParams();
        // The userId comes from stored preferences and is sent as empty when none is stored.
        params.put("userId", UPreferences.getString(context, "USER_ID_KEY", ""));
        params.put("shareId", shareId);
        // Signing comes last, so the token covers gameId, userId and shareId but not itself.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getShareInfo").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("GET_SHARE_INFO e :" + e.toString());
                onShareResult(1);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.info("GET_SHARE_INFO response :" + response);
                handleShareInfo(response);
            }
        });
    }

    private void handleShareInfo(String response) {
        try {
            JSONObject root = new JSONObject(response);
            String code = StringUtils.tryGetString(root, "code", "");
            // Any other code, or a reply without content, leaves shareContent empty and ends in
            // status 1 below.
            if (code.equals("200")) {
                JSONObject data = root.getJSONObject("data");
                shareContent = StringUtils.tryGetString(data, "content", "");
                shareAward = StringUtils.tryGetString(data, "award", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(shareContent)) {
            onShareResult(1);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode escapes the content, so spaces, & and # stay part of the message instead
            // of breaking the query.
            intent.setData(Uri.parse("twitter://post?message=" + Uri.encode(shareContent)));
            ((Activity) context).startActivityForResult(intent, IngameSdkManager.SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Logger.info("Can't send tweet!");
            onShareResult(1);
        }
    }

    /**
     * twitter发推页返回
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the host may forward every result here.
        if (requestCode == IngameSdkManager.SHARE_REQUEST_CODE) {
            Logger.info("twitter 分享回调 resultCode：" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToast(context, LanguageUtil.getValue("1901"));
                onShareResult(0);
            } else {
                ToastUtil.showToast(context, LanguageUtil.getValue("1902"));
                onShareResult(1);
            }
        }
    }

    private void onShareResult(int status) {
        // The listener is called without a null check, so the constructor must be given one.
        onGameInnerShareListener.onSharedStatus(status, shareAward, platform, shareContent);
    }
}
