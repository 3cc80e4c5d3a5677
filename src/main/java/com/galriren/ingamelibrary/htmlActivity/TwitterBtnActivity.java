/*
 * Shows a web page whose address arrives as the "url" intent extra. Its title bar shows the
 * localized "close" value and closes the screen when tapped. The page can call the bridge exposed
 * as "Answer": bindUserType only logs the bind type it receives, and goBackBtn closes the
 * activity.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.view.MyWebView;

public class TwitterBtnActivity extends BaseActivity {

    private MyWebView webView4;
    private ProgressBar progressBar;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_twitter_btn);
        progressBar = findViewById(IdRes.progress_bar);
        titleTextView = findViewById(IdRes.title_back_tv);
        // Both webView4 and the inherited webView field hold the same view.
        webView4 = webView = findViewById(IdRes.twitter_btn_web_view);

        bindProgressBar(progressBar);

        titleTextView.setText(LanguageUtil.getValue("close"));
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //和网页交互
        webView4.addJavascriptInterface(new TwitterJsBridge(this), "Answer");

        String twitterUrl = getIntent().getStringExtra("url");
        Logger.debug("twitterUrl："+twitterUrl);

        // With a missing or empty extra no page is loaded, and the view stays as inflated.
        if (!StringUtils.isEmpty(twitterUrl)) {
            webView4.loadUrl(twitterUrl);
        }

    }

    public class TwitterJsBridge {

        public TwitterJsBridge(Activity activity) {

        }

        /**
         * 绑定方式
         */
        @JavascriptInterface
        public void bindUserType(String bindType) {
            Logger.debug("绑定方式 bindType:"+bindType);
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }

    }

}
