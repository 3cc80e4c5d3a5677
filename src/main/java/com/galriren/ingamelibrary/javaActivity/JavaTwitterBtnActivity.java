/*
 * Hosts a web page whose URL comes from the "url" intent extra, with a close control and a
 * JavaScript bridge the page can call. The bridge is registered under the name "Answer" before
 * loadUrl, so it is in place for the loaded page. Its goBackBtn closes the activity, while
 * bindUserType only logs the value it receives.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.view.MyWebView;

import b.a.a.Logger;

public class JavaTwitterBtnActivity extends BaseActivity {
    private TextView titleView;
    private MyWebView webView5;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_twitter_btn);
        progressBar = findViewById(IdRes.progress_bar);
        RelativeLayout backRL = findViewById(IdRes.title_back_rl);
        titleView = findViewById(IdRes.title_back_tv);
        ImageView backImg = findViewById(IdRes.title_back_img);
        // The same view is also stored in the inherited webView field.
        webView5 = webView = findViewById(IdRes.twitter_btn_web_view);

        // Layout type "2" swaps the text close label for a close image. Both sit inside backRL,
        // whose click finishes the activity.
        if ("2".equals(GameConfig.layoutType)) {
            titleView.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);
            backImg.setImageResource(DrawableRes.bzly_close_img);
        } else {
            titleView.setText(LanguageUtil.getValue("close"));
        }
        bindProgressBar(progressBar);

        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView5.addJavascriptInterface(new JsBridge(this), "Answer");

        String url = getIntent().getStringExtra("url");
        Logger.debug("twitterUrl：" + url);
        // With no url, the web view is left empty.
        if (!StringUtils.isEmpty(url)) {
            webView5.loadUrl(url);
        }
    }

    /**
     * The constructor ignores its argument. goBackBtn calls the enclosing activity's finish
     * directly.
     */
    public class JsBridge {
        public JsBridge(Activity act) {
        }

        @JavascriptInterface
        public void bindUserType(String type) {
            //绑定方式
            Logger.debug("绑定方式 bindType:" + type);
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }
    }
}
