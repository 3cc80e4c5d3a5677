/*
 * Shows a notice list page by first asking NetUtil for a response, turning it into a page url with
 * ParseHtml5UrlDataUtil, then loading that url into the inherited web view. Parse results come
 * back as handler messages. A message with what 1 means listUrl was stored and should be loaded,
 * and what 2 carries an error text shown as a toast. The page can close the activity through the
 * Answer bridge's back and close buttons.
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

public class NoticeListActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Written by the parse success callback just before message 1 is sent, so notifyCallback reads
     * the freshly parsed url.
     */
    private String listUrl;

   private void parseNoticeListHtml(String response) {
        try {
            // The callback is a static hook on ParseHtml5UrlDataUtil and is set before parsing
            // starts so the result reaches this instance; a JSONException here is only printed,
            // leaving the page blank with no toast.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String url, String msg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String url, String msg) {
                    listUrl = msg;
                    messageHandler.sendEmptyMessage(1);
                }
            });

            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void requestNoticeList() {
        showFullscreenProgress(progressBar);
       // As with parsing, the response callback must be installed before getHtml5 fires; both
       // outcomes hide the progress bar, but an error is only logged and nothing is loaded.
       NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                hideFullscreenProgress(progressBar);
                parseNoticeListHtml(response);
            }
        });
        NetUtil.getHtml5("14");

    }

    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 2:
                String tipMsg = (String) msg.obj;
                ToastUtil.showToast(this, tipMsg);
                break;
            case 1:
                Logger.debug("noticeListUrl :" + listUrl);
                // Skips the load if no web view has been bound when message 1 arrives.
                if (webView != null) {
                    webView.loadUrl(listUrl);
                }
                break;
        }
    }

    public class ListJsBridge {
        public ListJsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }

        @JavascriptInterface
        public void closePageBtn() {
            Logger.debug("点击了关闭");
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_notice_list);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        webView = (MyWebView) findViewById(IdRes.notice_list_web_view);
        bindProgressBar(progressBar);
        requestNoticeList();
        ListJsBridge jsBridge = new ListJsBridge(this);
        // Added after the request starts, yet still before listUrl is loaded, because that load
        // waits for the parse callback and message 1.
        webView.addJavascriptInterface(jsBridge, "Answer");
    }

}
