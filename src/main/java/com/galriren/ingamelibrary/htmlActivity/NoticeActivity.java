package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;

import b.a.a.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows up to two notices from GameConfig.noticeUrls. Closing the first shows the second, unless
 * noticeNum is "1".
 */
public class NoticeActivity extends BaseActivity {


    private MyWebView webView2;
    /**
     * Set once the second notice is loaded; after that, closeBtn finishes the screen.
     */
    private boolean secondUrlShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_notice);
        webView2 = findViewById(IdRes.notice_web_view_01);
        // Registered before the first URL loads, so the page can call the bridge at once.
        webView2.addJavascriptInterface(new NoticeJsBridge(this), "Answer");

        loadNoticeUrl();
    }

    //接收Js调用的方法
    public class NoticeJsBridge {

        public NoticeJsBridge(Activity mContext) {
        }

        /**
         * 客服
         */
        @JavascriptInterface
        public void serviceBtn() {
            Logger.debug("客服");
            openService();
        }

        /**
         * twitterBtn
         * //data：{url:""}
         */
        @JavascriptInterface
        public void twitterBtn(String data) {
            Logger.debug("twitter data:" + data);
            openTwitterPage(data);
        }

        /**
         * 关闭按钮
         * 显示第2链接使用
         */
        @JavascriptInterface
        public void closeBtn() {
            Logger.debug("web1点击了关闭");
            //只有一条公告或已显示过第2条时，直接关闭
            if (GameConfig.noticeNum.equals("1") || secondUrlShown) {
                Logger.debug("web1 直接关闭");
                //关闭当前页面
                finish();
                //判断是否登录
                checkLogin();
            }
            //否则显示第2个公告
            else {
                Logger.debug("web1 显示第二条url");
                if (!StringUtils.isEmpty(GameConfig.noticeUrls.get(1))) {
                    // Bridge calls arrive off the UI thread, so the web view is touched only
                    // through runOnUiThread. noticeUrls must hold at least two entries here. If the
                    // second entry is empty, closing leaves the page as it is.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //显示第2条url
                            webView2.loadUrl(GameConfig.noticeUrls.get(1));
                            secondUrlShown = true;
                        }
                    });
                }

            }
        }

    }

    private void openTwitterPage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = StringUtils.tryGetString(jsonObject, "url", "");
            //打开Twitter页面
            Intent intent = new Intent(this, TwitterBtnActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkLogin() {
        // A failure time of -1 or an empty token opens LoginActivity after this screen closes;
        // otherwise nothing follows.
        long tokenFailureTime = UPreferences.getLong(this, "TOKEN_FAILURE_TIME");
        String token = UPreferences.getString(this, "TOKEN");
        if (tokenFailureTime == -1 || StringUtils.isEmpty(token)) {
            Logger.debug("没有token或没勾选免登陆，需要登录");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Logger.debug("有token或勾选了免登陆");
        }
    }

    private void openService() {
        //客服中心
        startActivity(new Intent(this, ServiceActivity.class));
    }


    private void loadNoticeUrl() {
        Logger.debug("UConstant.noticeNum:" + GameConfig.noticeNum + ", UConstant.noticeUrls.length:" + (GameConfig.noticeUrls.size()));
        // noticeUrls must hold at least one entry. An empty first entry leaves the web view without a
        // page.
        if (!StringUtils.isEmpty(GameConfig.noticeUrls.get(0))) {
            //显示第1条url
            webView2.loadUrl(GameConfig.noticeUrls.get(0));
        }
    }
}
