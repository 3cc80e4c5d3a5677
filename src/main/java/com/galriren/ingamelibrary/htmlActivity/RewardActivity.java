/*
 * Shows a web page for redeeming a reward code and posts the code entered there to the server. On
 * creation it requests the page URL for page id 20, turns the reply into a URL through
 * ParseHtml5UrlDataUtil, and loads it into the WebView when notifyCallback gets code 1. The page
 * calls back through RewardJsBridge, exposed to JavaScript as "Answer": rewardSubmit stores the
 * code in rewardCode and posts it. The reply becomes message 3 or 4, which notifyCallback shows as
 * a toast, and the page closes on 3.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

public class RewardActivity extends BaseActivity {

            private ProgressBar progressBar;

            /**
             * Set by the parse-success callback and read by notifyCallback case 1, which loads it
             * into the WebView.
             */
            private String rewardUrl;

            /**
             * Written by RewardJsBridge.rewardSubmit just before submitReward reads it, so it
             * always holds the most recently submitted code.
             */
            private String rewardCode;

            /**
             * Turns the server reply into a what code for notifyCallback: 3 when "code" is the
             * string "200", otherwise 4, with "msg" as the toast text in both cases. A missing
             * "code" reads as "" and so takes the failure branch. Malformed JSON is only logged,
             * and no message is sent.
             */
            private void parseRewardResponse(String response){
                try {
                    JSONObject json = new JSONObject(response);

                    final String code = StringUtils.tryGetString(json, "code", "");
                    final String msg = StringUtils.tryGetString(json, "msg", "");

                    Message message = null;

                    if (code.equals("200")){
                        StringUtils.tryGetString(json, "data", "");

                        message = Message.obtain();
                        message.what = 3;
                        message.obj = msg;
                    }else{
                        message = Message.obtain();
                        message.what = 4;
                        message.obj = msg;
                    }
                    messageHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Posts rewardCode together with the stored user id and the common parameters. A
             * network error is only logged, so the user sees no toast in that case.
             */
            private void submitReward(){
                final String userId = UPreferences.getString(
                        this, "USER_ID_KEY", "");
                Logger.debug("userId ："+ userId);

                Map<String, String> params = CommonParams.getParams();
                params.put("userId", userId);
                params.put("code", rewardCode);
                // The signature is computed over the map as it stands, so it must be added after
                // every other parameter; a value put after this line would not be covered by
                // checkParamToken.
                params.put("checkParamToken", ParamSignUtil.sign(params));

                OkHttpUtils.post()
                        .url("https://www.portal.example/api/sdk/CashRewards")
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Logger.error("e :"+ e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.debug("response :"+ response);

                                parseRewardResponse(response);
                            }
                        });
            }

            /**
             * Registers the callback before parsing so that the parse result reaches this
             * activity. Success stores the URL and sends code 1; failure sends code 2 with the
             * error text.
             */
            private void parseHtml5Url(String response){
                try {
                    ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                        @Override
                        public void onParseFail(String code, String error) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = error;
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onParseSuccess(String key, String url) {
                            rewardUrl = url;

                            messageHandler.sendEmptyMessage(1);
                        }
                    });
                    ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Requests the page URL for page id 20. The progress indicator is hidden on both error
             * and success before the reply is parsed.
             */
            private void loadRewardPage(){
                showFullscreenProgress(progressBar);

                final String userId = UPreferences.getString(
                        this, "USER_ID_KEY", "");
                Logger.debug("userId ："+ userId);

                Map<String, String> params = CommonParams.getParams();
                params.put("htmlId", "20");    //获取页面ID
                params.put("userId", userId);
                params.put("checkParamToken", ParamSignUtil.sign(params));

                OkHttpUtils.post()
                        .url("https://www.portal.example/api/sdk/getHtmlUrl")
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Logger.error("e :"+ e.toString());
                                hideFullscreenProgress(progressBar);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.debug("response :"+ response);
                                hideFullscreenProgress(progressBar);

                                parseHtml5Url(response);
                            }
                        });
            }

            public class RewardJsBridge{

                public RewardJsBridge(Activity activity){

                }

                @JavascriptInterface
                public void goBackBtn(){
                    Logger.debug("点击了退出");
                    finish();
                }

                //提交
                @JavascriptInterface
                public void rewardSubmit(String info){
                    // info must be a JSON object with a string "code", for example
                    // {"code":"ABC123"}. If the JSON is malformed or the key is missing, getString
                    // throws, and the method returns without submitting.
                    Logger.debug("点击了确认");
                    try {
                        rewardCode = new JSONObject(info).getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    submitReward();
                }
            }

            @Override
            public void notifyCallback(Message msg) {
                // The codes come from parseHtml5Url (1 for success, 2 for failure) and
                // parseRewardResponse (3 for accepted, 4 for rejected).
                switch (msg.what){
                    case 1:     //页面加载成功
                        Logger.debug("rewardUrl :"+ rewardUrl);

                        if (webView != null){
                            webView.loadUrl(rewardUrl);
                        }
                        break;
                    case 2:    //页面加载失败
                        ToastUtil.showToast(RewardActivity.this, (String) msg.obj);
                        break;
                    case 3:
                        ToastUtil.showToast(RewardActivity.this, (String) msg.obj);

                        //结束页面
                        finish();

                        break;
                    case 4:
                        ToastUtil.showToast(RewardActivity.this, (String) msg.obj);
                        break;
                }
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(LayoutRes.activity_reward);

                progressBar = findViewById(IdRes.progress_bar);//进度加载

                webView = findViewById(IdRes.reward_web_view);

                bindProgressBar(progressBar);

                // The page itself is not loaded here; it is loaded later in notifyCallback case 1,
                // after the URL request returns.
                loadRewardPage();

                // Registered under the name "Answer", which the page must use when it calls
                // goBackBtn and rewardSubmit.
                webView.addJavascriptInterface(new RewardJsBridge(this), "Answer");
            }
        }
