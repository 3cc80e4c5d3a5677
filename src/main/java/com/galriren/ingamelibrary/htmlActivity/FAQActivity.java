/*
 * Shows a server-supplied FAQ page in a WebView. onCreate asks NetUtil for the page address with
 * id "18", the reply goes through ParseHtml5UrlDataUtil, and its callbacks post message 1 to load
 * the address or message 2 to toast the error code. The page reaches the activity through the
 * "Answer" bridge, where the back button closes the screen and bindUserType only logs its
 * argument.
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
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.view.MyWebView;

import b.a.a.Logger;

import okhttp3.Call;

import org.json.JSONException;

/**
 * ***********************************************************************
 *
 * @Description: FAQ
 * ************************************************************************
 */
public class FAQActivity extends BaseActivity {

    /**
     * Shown full screen from the request until its reply or error arrives.
     */
    private ProgressBar progressBar;

    /**
     * Set by the parse callback before message 1 is sent, and read by notifyCallback to load the
     * page.
     */
    private String faqUrl;

    /**
     * Registered on the WebView as "Answer"; its annotated methods run on a WebView background
     * thread.
     */
    public class FaqJsBridge {

        public FaqJsBridge(Activity activity) {

        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }

        /**
         * Only logs the payload; no action follows.
         */
        @JavascriptInterface
        public void bindUserType(final String bindType) {
            Logger.debug("绑定方式 bindType:" + bindType);

        }
    }

    /**
     * 解析url
     */
    private void parseFaqUrl(String result) {
        // The parse callback is registered through a static setter before parsing, since the
        // outcome arrives only through it.
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String msg, String code) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = code;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String data, String url) {
                    faqUrl = url;
                    messageHandler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(result);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The NetUtil callback must be set before getHtml5 runs, because the reply is delivered only
     * through it; errors just hide the progress bar.
     */
    private void fetchFaqPage() {
        showFullscreenProgress(progressBar);

        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String result, int id) {
                Logger.debug("response :" + result);
                hideFullscreenProgress(progressBar);
                parseFaqUrl(result);
            }
        });
        NetUtil.getHtml5("18");

    }


    /**
     * Handles message 1 by loading faqUrl and message 2 by showing the error code as a toast.
     */
    @Override
    public void notifyCallback(Message message) {
        switch (message.what) {

            case 1: {
                Logger.debug("faqUrl :" + faqUrl);

                if (webView != null) {
                    webView.loadUrl(faqUrl);
                }

                break;
            }

            // The code carried in message.obj is shown as the toast text.
            case 2: {
                ToastUtil.showToast(this, (String) message.obj);
            }


        }
    }

    /**
     * webView is assigned before the request starts; the bridge added afterwards applies from the
     * next page load, so it is in place when faqUrl loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_faq);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        webView = (MyWebView) findViewById(IdRes.faq_web_view);

        bindProgressBar(progressBar);
        fetchFaqPage();//请求faq页面

        webView.addJavascriptInterface(new FaqJsBridge(this), "Answer"); // 添加JS监听；
    }
}
