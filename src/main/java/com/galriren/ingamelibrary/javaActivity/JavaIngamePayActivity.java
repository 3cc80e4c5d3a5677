/*
 * Hosts a payment web page in a web view and reports user exits to the recharge listener taken
 * from IngamePayManager. onCreate loads the page from the "payUrl" intent extra and registers
 * PayJsBridge as "Answer" so the page can call back into the activity. When the page sends a URL,
 * a confirmation dialog appears on the UI thread, and accepting it opens that URL in an external
 * viewer and closes this screen. The close button, the page's close call and the back key each
 * report onFail with a reason text, but only the first two finish here.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;

import b.a.a.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaIngamePayActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView titleTextView;
    /**
     * Read once in onCreate and possibly null, so every use is guarded, and a missing listener
     * just skips the report.
     */
    private OnRechargeStateListener rechargeStateListener;

    private void showGooglePayDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LanguageUtil.getValue("tips56"));
        // 设置确定按钮
        builder.setPositiveButton(LanguageUtil.getValue("sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                finish();
            }
        });

        // 设置取消按钮
        builder.setNegativeButton(LanguageUtil.getValue("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, so the user stays on the payment page and can
                // choose again.
                dialog.dismiss();
            }
        });
        builder.show();// 显示对话框
    }

    public class PayJsBridge {
        public PayJsBridge(Activity activity) {
        }

        /**
         * Expects a JSON object with a "url" string. Empty input or a missing or empty url does
         * nothing, and unparsable JSON only prints a stack trace.
         */
        @JavascriptInterface
        public void clickGooglePay(String jsonString) {
            Logger.debug("点击了google pay:" + jsonString);
            if (StringUtils.isNotEmpty(jsonString)) {
                try {
                    JSONObject result = new JSONObject(jsonString);
                    String url = StringUtils.tryGetString(result, "url", "");
                    if (StringUtils.isNotEmpty(url)) {
                        Logger.debug("点击了google pay:" + url);
                        // JavaScript bridge calls arrive off the UI thread, so building the dialog
                        // is posted to it.
                        runOnUiThread(() -> showGooglePayDialog(url));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void closeHtml() {
            Logger.debug("点击了退出");
            // Reports the same "click close" reason as the title-bar close handler before
            // finishing.
            if (rechargeStateListener != null) {
                rechargeStateListener.onFail("click close");
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_ingame_pay);
        // The listener is set before the page is loaded, so a close call made by the page can
        // already report.
        rechargeStateListener = IngamePayManager.getInstance("2").getOnRechargeStateListener();
        progressBar = findViewById(IdRes.progress_bar);
        RelativeLayout titleBackRL = findViewById(IdRes.title_back_rl);
        titleTextView = findViewById(IdRes.title_back_tv);
        ImageView titleBackImg = findViewById(IdRes.title_back_img);
        webView = findViewById(IdRes.ingame_pay_web_view);

        // Layout type "2" swaps the text label for a close icon. Otherwise the label shows the
        // localized "close" text.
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
                Logger.debug("点击了退出");
                if (rechargeStateListener != null) {
                    rechargeStateListener.onFail("click close");
                }
                finish();
            }
        });

        // Registered before loadUrl so the bridge exists when the page's scripts first run. The
        // page reaches it as window.Answer.
        webView.addJavascriptInterface(new PayJsBridge(this), "Answer");

        String payUrl = getIntent().getStringExtra("payUrl");
        Logger.debug("payUrl：" + payUrl);
        // A null or empty extra leaves the web view blank, and only the close controls work.
        if (!StringUtils.isEmpty(payUrl)) {
            webView.loadUrl(payUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as a failure with "click back" but, unlike the close paths, does not
        // call finish itself. super decides what the key does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug("点击了返回");
            if (rechargeStateListener != null) {
                rechargeStateListener.onFail("click back");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
