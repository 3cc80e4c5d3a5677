/*
 * Shows notice pages in a resized dialog whose web page drives it through a JavaScript bridge
 * named Answer. onCreate sizes the root layout, registers DialogJsBridge and loads the first entry
 * of GameConfig.noticeUrls. The page's close button finishes the activity when noticeNum is "1".
 * Otherwise it first swaps in the second url and records that in secondUrlShown, so the next close
 * finishes. The service and twitter buttons start ServiceActivity and TwitterBtnActivity.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.view.MyWebView;

import b.a.a.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialogActivity extends BaseActivity {
    private MyWebView webView3;
    /**
     * Set only on the UI thread, after the second url is loaded; once true, closeBtn finishes
     * instead of loading that url again.
     */
    private boolean secondUrlShown;



    private void openTwitterActivity(String twitterStr) {
        try {
            // The payload must be a JSON object; a missing "url" key passes an empty string on as
            // the extra, and malformed JSON only prints a stack trace without opening anything.
            JSONObject json = new JSONObject(twitterStr);
            String url = StringUtils.tryGetString(json,"url","");
            Intent intent = new Intent(this,TwitterBtnActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openServiceActivity() {
        Intent intent = new Intent(this, ServiceActivity.class);
        startActivity(intent);
    }

    private void loadNoticeUrl() {
        Logger.debug("UConstant.noticeNum:" + GameConfig.noticeNum + ", UConstant.noticeUrls.length:" + GameConfig.noticeUrls.size());
        // Expects noticeUrls to hold at least one entry. An empty first url leaves the web view
        // unloaded.
        String url = GameConfig.noticeUrls.get(0);
        if(!StringUtils.isEmpty(url)){
            Logger.debug("url:" + url);
            webView3.loadUrl(url);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_notice);
        RelativeLayout rootRl = (RelativeLayout) findViewById(IdRes.notice_root_rl);
        // Layout type "2" swaps the two fractions given to resizeView, so it gets 0.72 then 0.8
        // instead of 0.8 then 0.72.
        if ("2".equals(GameConfig.layoutType)){
           resizeView(rootRl,0.72f,0.8f);
        }else{
            resizeView(rootRl,0.8f,0.72f);
        }
        webView3 = (MyWebView) findViewById(IdRes.notice_web_view_01);
        DialogJsBridge jsBridge = new DialogJsBridge(this);
        // Registered before loadNoticeUrl, so the first page already sees the Answer object when
        // it loads.
        webView3.addJavascriptInterface(jsBridge,"Answer");
        loadNoticeUrl();
    }

    public class DialogJsBridge{

        public DialogJsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void closeBtn() {
            Logger.debug("web1点击了关闭");
            // With more than one notice, the first close shows the second url instead of closing
            if(GameConfig.noticeNum.equals("1") || secondUrlShown){
                Logger.debug("web1 直接关闭");
                finish();
            }else{
                Logger.debug("web1 显示第二条url");
                // This branch needs noticeUrls to hold a second entry. If that url is empty, the close
                // press does nothing and the dialog stays open.
                String url2 = GameConfig.noticeUrls.get(1);
                if(!StringUtils.isEmpty(url2)){
                    // Bridge methods are invoked on a WebView background thread, so the load and
                    // the flag update are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView3.loadUrl(GameConfig.noticeUrls.get(1));
                            secondUrlShown = true;
                        }
                    });

                }

            }
        }

        @JavascriptInterface
        public void serviceBtn() {
            Logger.debug("客服");
            openServiceActivity();
        }


        @JavascriptInterface
        public void twitterBtn(String data) {
            Logger.debug("twitter data:" + data);
            openTwitterActivity(data);
        }
    }
}
