/*
 * Serves as a base screen for other activities to extend. onCreate records the screen width and
 * height, a merged device id and the window's decor view, and may switch to fullscreen; onStart
 * then hides the navigation bar when the device has one. Subclasses size views as fractions of the
 * recorded size, show or hide progress bars (optionally blocking touch), and can link a bar to the
 * page loads of the webView field. Messages sent through messageHandler are forwarded to
 * messageCallback while the activity is still reachable, and font scaling is forced back to the
 * default whenever resources are fetched.
 */
package com.galriren.ingamelibrary.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.DeviceUtil;
import com.galriren.ingamelibrary.util.Util;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.galriren.ingamelibrary.view.MyWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import b.a.a.Logger;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set only in onCreate, so the sizing helpers read 0 if called earlier. They use the size at
     * creation and do not follow a later rotation.
     */
    private int screenWidth,screenHeight;
    /**
     * Assigned at the end of onCreate. hideNavigationBar dereferences it, which works because
     * onStart always runs after onCreate.
     */
    private View decorView;
    /**
     * Null until onCreate builds it, so no message may be sent through it before then.
     */
    public MessageHandler messageHandler;


    /**
     * 隐藏导航栏。
     */
    protected void hideNavigationBar() {
        // 只有当有导航栏的时候，才真正隐藏导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar()) {
            // The three LAYOUT flags keep content laid out as if the bars were gone, so the layout
            // does not jump when they hide. IMMERSIVE_STICKY lets a swipe show the bars briefly
            // before they hide again.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Filled in onCreate from DeviceUtil.getDeviceIdMerge and logged there; null before that.
     */
    public String deviceId;
    public void notifyCallback(Message msg) {
        // Handler messages are dropped silently when no callback is present.
        if (messageCallback != null) {
            messageCallback.onMessage(msg);
        }
    }
    public MyWebView webView;


    //按比例改变view宽高大小
    public void resizeView(View v, float f1,float f2) {
        // 设置宽度和高度的具体数值
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Takes fractions of the stored screen size, truncated by the cast: with screenWidth 1080
        // and f1 0.5 the width is 540. The view must already have layout params, since
        // getLayoutParams returns null otherwise.
        params.width = (int) (screenWidth * f1);
        params.height = (int) (screenHeight * f2);
        v.setLayoutParams(params);
    }


    /**
     * Runs on the calling thread, unlike the show methods, so call it from the UI thread. It
     * clears the touch block that showFullscreenProgress set; without this call the window keeps
     * ignoring touches.
     */
    public void hideFullscreenProgress(final ProgressBar bar) {
        bar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * 判断当前设备是否有导航栏。
     */
    public boolean hasNavigationBar() {
        Resources rs = getResources();
        // Looks up the framework's config_showNavigationBar boolean by name. An id of 0 means it
        // was not found, and the answer stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = rs.getBoolean(id);
        }
        try {// 判断非正常状态下是否有导航栏。
            // Reads the hidden SystemProperties value qemu.hw.mainkeys by reflection. "1" forces
            // false, "0" forces true, and any other value keeps the resource answer. Any
            // reflection failure is swallowed and leaves the resource answer in place.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        return hasNav;
    }

    /**
     * Also runs on the calling thread, so call it from the UI thread.
     */
    public void hideProgress(final ProgressBar bar) {
        bar.setVisibility(View.GONE);
    }


    public void showFullscreenProgress(final ProgressBar bar) {
        // Posted through runOnUiThread, so worker threads may call it; on the UI thread the
        // runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FLAG_NOT_TOUCHABLE makes the window ignore every touch until
                // hideFullscreenProgress clears it.
                bar.setVisibility(View.VISIBLE);
                // 禁用触屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    public void showProgress(final ProgressBar bar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bar.setVisibility(View.VISIBLE);
            }
        });
    }



    /**
     * Does nothing when webView is null, so assign webView first. The bar is shown on each page
     * start and hidden on each page finish; progress values are ignored.
     */
    public void bindProgressBar(final ProgressBar bar) {
        if (webView != null) {
            webView.setProgressChangedListener(new MyWebView.WebViewProgressChangeListener() {
                @Override
                public void progressChanged(WebView webView, int newProgress) {
                }

                @Override
                public void pageStarted(WebView webView, String url) {
                    Logger.log("pageStarted  " + url);
                    showProgress(bar);
                }

                @Override
                public void pageFinished(WebView webView, String url) {
                    Logger.log("pageFinished  " + url);
                    hideProgress(bar);
                }
            });
        }
    }


    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory. It is built in onCreate with the no-argument Handler constructor, which binds it to
     * that thread's Looper, so handleMessage runs on the main thread.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<BaseActivity> activityRef;

        public MessageHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, and the message is then dropped.
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.notifyCallback(msg);
            }
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }

    private MessageCallback messageCallback;

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the keyboard check, once per gesture. Every event still goes
        // to super, so normal dispatch is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Util.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any fontScale other than 1, for example 1.3, is replaced by a fresh default
        // Configuration applied to these Resources, so text ignores the system font size. When the
        // scale is already 1, the resources are returned untouched.
        if (res.getConfiguration().fontScale!=1){//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig,res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only for its reset side effect, and does so before super handles the
        // change.
        if (newConfig.fontScale!=1){//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult , requestCode："+requestCode);
    }

    /**
     * 生命周期
     * 进入
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler, screen size and device id are all set here, so subclass onCreate code that runs
        // after its super call can rely on them.
        messageHandler = new MessageHandler(this);
        screenWidth = DensityUtil.getScreenWidth(this);
        screenHeight = DensityUtil.getScreenHeight(this);
        //获取设备唯一标识
        deviceId = DeviceUtil.getDeviceIdMerge(this);
        Logger.log("设备唯一标识 deviceId :"+deviceId);

        // Only the exact string "2" switches to fullscreen. Null or any other layoutType leaves
        // the status bar shown.
        if ("2".equals(GameConfig.layoutType)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏模式
        }

        // 获取窗口的decorView
        decorView = getWindow().getDecorView();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called before super.onStart on every start, so the navigation bar is hidden again each time
     * the activity becomes visible.
     */
    @Override
    protected void onStart() {
        // 进入Activity界面后隐藏导航栏
        hideNavigationBar();
        super.onStart();
    }



    public void setViewWH7to2(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Both sides come from screenWidth, giving a 7:2 box: with screenWidth 1080 the width is
        // 756 and the height 756 * 2 / 7 = 216. The log prints the height before truncation.
        layoutParams.width = (int) (screenWidth * 0.7);
        layoutParams.height = (int) (screenWidth * 0.7 * 2/7);
        Logger.log("width:"+layoutParams.width+"height:"+screenWidth * 0.7 * 2/7);
        view.setLayoutParams(layoutParams);
    }


    public void setViewWidth70Percent(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width becomes 70% of screenWidth (1080 gives 756); height keeps its current value.
        layoutParams.width = (int) (screenWidth * 0.7);
        view.setLayoutParams(layoutParams);
    }

    public void setViewWidth90Percent(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width becomes 90% of screenWidth (1080 gives 972); height is left alone.
        layoutParams.width = (int) (screenWidth * 0.9);
        view.setLayoutParams(layoutParams);
    }


}
