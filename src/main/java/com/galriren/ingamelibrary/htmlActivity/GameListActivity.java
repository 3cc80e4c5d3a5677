/*
 * Shows a game list page in a web view. It posts a signed request for the page address, parses the
 * reply through ParseHtml5UrlDataUtil, and loads the returned URL when notifyCallback receives
 * message 1. The page talks back through a bridge registered as Answer, which opens a tapped
 * game's download link in an app that can view it, or closes the screen. rewardUrl is the state
 * shared between the parse callback and the message handler.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import b.a.a.Logger;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GameListActivity extends BaseActivity {

    private ProgressBar progressBar;

    /**
     * Written in onParseSuccess just before message 1 is posted, so it is set by the time
     * notifyCallback loads it.
     */
    private String rewardUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_reward);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        webView = (MyWebView) findViewById(IdRes.reward_web_view);
        bindProgressBar(progressBar);

        // The request runs asynchronously; the page is loaded only after its reply has been parsed
        // and message 1 handled.
        requestRewardUrl();

        //JS调用Android方法
        webView.addJavascriptInterface(new GameListJsBridge(this), "Answer");

    }

    /**
     * Message 1 loads the parsed address and message 2 toasts the parse error text carried in obj;
     * other codes are ignored.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.info("rewardUrl :" + rewardUrl);
                if (webView != null) {
                    webView.loadUrl(rewardUrl);
                }
                break;
            case 2:
                ToastUtil.showToast(GameListActivity.this, (String) msg.obj);
                break;

        }
    }

    /**
     * 解析领奖页面的URL地址
     * @param response
     */
    private void parseRewardHtml5Url(String response) {
        try {
            // The callback is set before parseHtml5UrlData runs so the result reaches this
            // activity; a JSON error is only printed and posts no message.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String key, String url) {
                    rewardUrl = url;
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String key,String errorMsg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = errorMsg;
                    messageHandler.sendMessage(message);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取领奖页面的URL地址
     */
    private void requestRewardUrl() {
        showFullscreenProgress(progressBar);
        // Reads the stored user id, defaulting to an empty string when none is saved; the request
        // is still sent in that case.
        String userId = UPreferences.getString(this, "USER_ID_KEY","");
        Logger.info("userId ："+userId);
        Map<String, String> map = CommonParams.getParams();
        map.put("htmlId", "28");
        map.put("userId", userId);
        // Signs after htmlId "28" and userId are added so both are covered; checkParamToken itself
        // is added afterwards.
        map.put("checkParamToken", ParamSignUtil.sign(map));

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("https://api.portal.example/api/sdk/getHtmlUrl").params(map);

        // Both callbacks hide the overlay shown at the start; an error is only logged and leaves
        // the web view without a page.
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                hideFullscreenProgress(progressBar);
                Logger.info("response :" + response);
                parseRewardHtml5Url(response);
            }
        });

    }

    /**
     * JS调用Android方法
     */
    public class GameListJsBridge {
        /**
         * 点击某个游戏
         * json:{\n"google_download_url":"指定打开的游戏"\n}
         * @param json
         */
        @JavascriptInterface
        public void clickGameBtn(String json) {
            Logger.info("点击了某个游戏 json："+json);
            // Expects JSON with google_download_url. Empty json or invalid JSON opens nothing
            // silently, while a missing or empty url shows the tips92 toast instead.
            if (StringUtils.isNotEmpty(json)) {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String url=StringUtils.tryGetString(jsonObject,"google_download_url","");
                    if (StringUtils.isNotEmpty(url)) {//判断下载链接是否为空
                        // ACTION_VIEW with the parsed URI lets the system choose an app that can
                        // open the link.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);

                    } else {//此链接为空
                        ToastUtil.showToast(GameListActivity.this, LanguageUtil.getValue("tips92"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void closeBtn() {
            Logger.info("点击了退出");
            finish();
        }

        public GameListJsBridge(Activity activity) {
        }

    }


}
