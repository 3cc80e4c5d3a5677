/*
 * A WebView that turns on JavaScript, DOM storage and wide-viewport layout when it is built, and
 * forwards page start, page finish and progress events to one optional listener. Every constructor
 * goes through init, so views inflated from XML get the same settings as views created in code.
 * The listener can be set or replaced at any time, and each callback checks it for null.
 */
package com.galriren.ingamelibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import b.a.a.Logger;

public class MyWebView extends WebView {
    /**
     * May stay null. Every callback checks it before forwarding, so events that arrive before a
     * listener is set are lost.
     */
    private WebViewProgressChangeListener progressListener;

    public MyWebView(Context context) {
        super(context);
        init(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP content, such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log("webview onPageFinished");
                if (progressListener != null) {
                    progressListener.pageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("webview onPageStarted");
                if (progressListener != null) {
                    progressListener.pageStarted(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Delegates to the framework, which forwards to the String overload below, so on
                // newer API levels navigation still goes through that filter.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("url :" + url);
                // only http(s) links are loaded inside this view
                if (!url.startsWith("http") & !url.startsWith("https")) {
                    // Returning false hands the URL back to the WebView to handle itself.
                    return false;
                }
                // Loads the link in this same view and returns true, so the default handling does
                // not run again.
                view.loadUrl(url);
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress goes from 0 to 100 as the page loads.
                if (progressListener != null) {
                    progressListener.progressChanged(view, newProgress);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setProgressChangedListener(WebViewProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public interface WebViewProgressChangeListener {
        void pageFinished(WebView view, String url);

        void pageStarted(WebView view, String url);

        void progressChanged(WebView view, int newProgress);
    }
}
