/*
 * Hosts the Cocos2d-x game and relays its lifecycle to the platform SDK through JPSDKProxy's
 * static methods. onCreate opens local storage, keeps the screen on, starts an orientation
 * listener when auto-rotate is on, fetches the IP address on a background thread, and loads the
 * app version and platform JSON from assets. getIpAddress and getPlatParams pass the last two on
 * to JPSDKProxy. initSdk must run before the first lifecycle forward and before onResume, because
 * it binds JPSDKProxy's platform and creates pendingRunnables. Script callbacks queued while the
 * activity is paused are posted to the GL thread on resume.
 */
package com.bririrex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.BuglyAgent.BuglyAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class BririrexActivity extends Cocos2dxActivity {
    public static final String tag = BririrexActivity.class.getName();
    static {
        new HashMap<>();
    }

    /**
     * JPSDKProxy.addRunable reads this to choose between posting to the GL thread now and
     * queueing; it is false before the first onResume and after each onPause.
     */
    public boolean resumed = false;
    /**
     * Null until initSdk creates it; addRunable and onResume both synchronize on the list itself
     * before touching it.
     */
    public static List<Runnable> pendingRunnables;

    private OrientationListener orientationListener;

    /**
     * Holds the asset JSON as re-serialized by loadPlatParams, and keeps its initial value if the
     * asset is missing or is not a JSON object.
     */
    private String platParams = "";

    /**
     * IP地址
     */
    private String ipAddress = "";

    /**
     * Joins the asset's lines with no separator, since readLine strips line endings, then trims
     * the result. On an IOException any partial text is discarded, so the JSON parse in the caller
     * fails into that caller's catch.
     */
    private String readAssetFile(String fn)
    {

        StringBuilder sb = new StringBuilder();

        AssetManager am = getAssets();

        try
        {

            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fn)));

            String line;

            while ( (line = reader.readLine())!=null ) {

                sb.append(line);

            }

        }
        catch (IOException e)
        {
            e.printStackTrace();

            sb.delete(0, sb.length());
        }
        return sb.toString().trim();
    }

    /**
     * 获取IP地址
     */
    private void fetchIpAddress(Context context) {
        // Runs off the main thread, so getIpAddress returns the initial field value until this
        // finishes, and ccLoadPhoneInfo can report that value if it is called early.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ipAddress = DeviceInfo.getIpAddress(context, 0);//获取ip
                System.out.println("IP地址：" + ipAddress);
            }
        }).start();
    }

    private void loadPlatParams() {

        try {
            String fn = "plat_info-japan_and.json";
            String content = readAssetFile(fn);
            JSONObject plistObject = new JSONObject(content);
            platParams = plistObject.toString();
            Log.d(tag, "platParams:" + platParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void loadAppVersion() {

        try {
            String fn = "version.manifest";
            String content = readAssetFile(fn);
            JSONObject plistObject = new JSONObject(content);
            String appVer = plistObject.getString("version");
            Log.d(tag, "java: appVer" + appVer);
            // Needs the storage opened by Cocos2dxLocalStorage.init, which is why onCreate calls
            // this method only after it.
            Cocos2dxLocalStorage.setItem("AppVersion", appVer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JPSDKProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");

        applyFullscreen();

        // Reapplies fullscreen each time system UI visibility changes, so a subclass's
        // applyFullscreen can hide bars again after they reappear.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                applyFullscreen();
            }
        });

        Log.i("bririrex", "*************p8 start*************");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // get initial screen orientation
        orientationListener = new OrientationListener(this);

		/* auto rotation settings */
        boolean autoRotateOn = (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        // The setting is read once here; if it is off, the listener stays disabled and never
        // triggers changeOrientation.
        if (autoRotateOn) {
            Log.d(tag, "autoRotateOn");
            orientationListener.enable();
        }

        // Bugly Agent
        BuglyAgent.initSDK(this, "YOUR_BUGLY_APP_ID");

        fetchIpAddress(this);
        loadAppVersion();
        loadPlatParams();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPlatParams() {
        return platParams;
    }

    class OrientationListener extends OrientationEventListener {

        /**
         * Starts from the configuration's orientation value; afterwards it holds the ActivityInfo
         * constants or the literals 8 and 9 set below.
         */
        private int lastOrientation = getResources().getConfiguration().orientation;

        public OrientationListener(Context context) {
            super(context);

        }


        /**
         * Degrees from the sensor; the boundaries 45, 135, 225 and 315 match no branch, nor does
         * the -1 reported when the device lies flat. Only the side ranges call changeOrientation,
         * once per change: 270 sends code 3, and later readings in (225, 315) do nothing until
         * another range resets lastOrientation; 90 sends code 4 the same way.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation >= 0 && orientation < 45) {
                // 手机向前翻
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != 9) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else if (orientation > 315) {
                // 手机调正，什么都不做
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else if (orientation > 225 && orientation < 315) {
                // 手机往逆时针旋转
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    JPSDKProxy.changeOrientation(3);
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            } else if (orientation > 45 && orientation < 135) {
                // 手机往顺时针旋转
                if (lastOrientation != 8) {
                    JPSDKProxy.changeOrientation(4);
                    lastOrientation = 8;
                }
            } else if (orientation > 135 && orientation < 225) {
                // 手机反向翻转
                if (lastOrientation != 9) {
                    lastOrientation = 9;
                }
            }
        }

    }

    public void initSdk(SdkPlatform sdk) {
        JPSDKProxy.onCreate(this, sdk);
        // Must run before the first onResume, which synchronizes on this list; JPSDKProxy.onCreate
        // above also binds the platform that every lifecycle forward uses.
        pendingRunnables = new ArrayList<Runnable>();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView result = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        result.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationListener.disable();
        JPSDKProxy.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPSDKProxy.onPause(this);
        // From here until the next onResume, addRunable queues script callbacks instead of posting
        // them.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyFullscreen();
        JPSDKProxy.onResume(this);
        // Posts queued callbacks in insertion order and clears the list so each one runs once;
        // resumed turns true only after the flush.
        synchronized (pendingRunnables) {
            for (Runnable r : pendingRunnables) {
                runOnGLThread(r);
            }
            pendingRunnables.clear();
        }
        resumed = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        applyFullscreen();
        JPSDKProxy.onRestart(this);
    }

    @Override
    protected void onStart() {
        // Forwards before super.onStart, while the other callbacks call super first.
        JPSDKProxy.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JPSDKProxy.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JPSDKProxy.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JPSDKProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // hook for subclasses; does nothing here
    protected void applyFullscreen() {
    }

}
