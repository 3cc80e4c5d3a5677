/*
 * Loads a customer-service question list page into a WebView. On creation it shows a fullscreen
 * progress bar, posts signed parameters to a server, hides the bar when the call ends and hands
 * the response text to ParseHtml5UrlDataUtil. A successful parse stores the returned page address
 * in serviceListUrl and posts message 1. A failed parse posts message 2 with the error text.
 * notifyCallback then either loads that address or shows a toast. Pages in the WebView can call
 * the bridge exposed as "Answer", whose back method closes the activity.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 实现问题列表的跳转
 */
public class ServiceListActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Written by the parse-success callback and read when message 1 is handled; it stays null
     * until a parse succeeds.
     */
    private String serviceListUrl;

    private void parseHtml5Data(String data) {
        try {
            // The listener is registered before parseHtml5UrlData is called, because the parse
            // outcome comes back through these two methods and not as a return value.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String errorMsg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = errorMsg;
                    messageHandler.sendMessage(message);
                }
                @Override
                public void onParseSuccess(String logoUrl, String aboutIngameUrl) {
                    // Only the second URL is kept. It is stored before message 1 is sent so that
                    // the handler can read it.
                    serviceListUrl = aboutIngameUrl;
                    messageHandler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestServiceList() {
        showFullscreenProgress(progressBar);

        // Falls back to an empty string when no user id has been saved, so the request is still
        // sent.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId ："+userId);

        Map<String, String> params = CommonParams.getParams();
        params.put("htmlId", "6");
        params.put("userId", userId);
        // The token is computed from the map after htmlId and userId are added, so it must stay
        // the last entry put in.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post()
                .url("https://www.portal.example/api/sdk/getHtmlUrl")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        // Both outcomes hide the progress bar, but only a response goes on to
                        // parsing.
                        hideFullscreenProgress(progressBar);
                        parseHtml5Data(response);
                    }
                });
    }

    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1: {
                Logger.debug("serviceListUrl :"+serviceListUrl);
                // Guards against the view not being set; onCreate assigns it before the request is
                // started.
                if (null != webView) {
                    webView.loadUrl(serviceListUrl);
                }
                break;
            }
            case 2: {
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_service_list);
        progressBar = findViewById(IdRes.progress_bar);
        webView = findViewById(IdRes.service_list_web_view);
        bindProgressBar(progressBar);

        requestServiceList();

        //和网页交互
        webView.addJavascriptInterface(new ServiceListJsBridge(this), "Answer");
    }

    /**
     * 前端提供的js交互方法
     * 点击历史按钮
     * <p>
     * historyBtn()
     * 点击贴出按钮
     * <p>
     * serviceSubmit()
     * 点击返回按钮
     * <p>
     * goBackBtn()
     */

    public class ServiceListJsBridge {

        public ServiceListJsBridge(Activity activity) {

        }

        @JavascriptInterface
        public void historyBtn() {
            Logger.debug("点击了客服列表");
        }

        @JavascriptInterface
        public void serviceSubmit() {
            Logger.debug("点击了提交");
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }

    }

}
