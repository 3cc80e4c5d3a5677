/*
 * Shows a web page whose address arrives in the intent extra "url", with a close label in the
 * title bar and a JavaScript bridge named Answer. Tapping the label or the page's goBackBtn call
 * finishes the activity, while bindUserType only logs the chosen type.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.view.MyWebView;

import b.a.a.Logger;

public class IngameBtnActivity extends BaseActivity {


    private ProgressBar progressBar;
    private TextView titleBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_ingame_btn);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        titleBackView = (TextView) findViewById(IdRes.title_back_tv);
        webView = (MyWebView) findViewById(IdRes.ingame_btn_web_view);
        bindProgressBar(progressBar);

        // The label text comes from LanguageUtil under the key "close".
        titleBackView.setText(LanguageUtil.getValue("close"));
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //JS调用Android方法
        webView.addJavascriptInterface(new IngameBtnJsBridge(this), "Answer");
        // The bridge is added before this load so the page can call Answer from the start; a
        // missing or empty extra leaves the web view blank.
        String url=getIntent().getStringExtra("url");
        Logger.info("ingameUrl："+url);
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }



    /**
     * JS调用Android方法
     */
    public class IngameBtnJsBridge {

        /**
         * 点击了绑定账号
         * @param bindType
         */
        @JavascriptInterface
        public void bindUserType(String bindType) {
            Logger.info("绑定方式 bindType:" + bindType);
        }

        /**
         * 点击退出
         */
        @JavascriptInterface
        public void goBackBtn() {
            Logger.info("点击了退出");
            finish();
        }

        public IngameBtnJsBridge(Activity activity) {
        }
    }
}
