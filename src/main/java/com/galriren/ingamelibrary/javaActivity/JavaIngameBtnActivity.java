/*
 * Hosts a WebView page whose address comes from the "url" intent extra, under a title bar that
 * closes the activity. The page can call JsBridge under the JavaScript name "Answer": bindUserType
 * only logs its value, while goBackBtn closes the activity just as the title row does.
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

import b.a.a.Logger;

public class JavaIngameBtnActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_ingame_btn);
        progressBar = findViewById(IdRes.progress_bar);
        RelativeLayout titleBackRL = findViewById(IdRes.title_back_rl);
        titleTextView = findViewById(IdRes.title_back_tv);
        ImageView titleBackImg = findViewById(IdRes.title_back_img);
        webView = findViewById(IdRes.ingame_btn_web_view);

        // Layout type "2" swaps the close text for a close image; other types keep the text view
        // and fill it with the localized close label.
        if ("2".equals(GameConfig.layoutType)) {
            titleTextView.setVisibility(View.GONE);
            titleBackImg.setVisibility(View.VISIBLE);
            titleBackImg.setImageResource(DrawableRes.bzly_close_img);
        } else {
            titleTextView.setText(LanguageUtil.getValue("close"));
        }
        bindProgressBar(progressBar);

        titleBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered before loadUrl so the first page load can already reach the bridge.
        webView.addJavascriptInterface(new JsBridge(this), "Answer");

        String ingameUrl = getIntent().getStringExtra("url");
        Logger.debug("ingameUrl：" + ingameUrl);
        // Without a url extra nothing is loaded and only the title bar works.
        if (!StringUtils.isEmpty(ingameUrl)) {
            webView.loadUrl(ingameUrl);
        }
    }


    public class JsBridge {
        /**
         * The activity argument is not kept; as an inner class the bridge calls the enclosing
         * activity's finish directly.
         */
        public JsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void bindUserType(String bindType) {
            Logger.debug("绑定方式 bindType:" + bindType);
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }
    }
}
