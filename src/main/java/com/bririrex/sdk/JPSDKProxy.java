/*
 * Static bridge between the game's script side and the SdkPlatform bound by onCreate. The
 * cc-prefixed methods are entry points from script. Most hop to the UI thread before doing their
 * work, while ccGetSdkOtherInfo, ccGetPlatConfig, ccGameShare and ccSetPayCbUrl run on the
 * caller's thread. Result methods such as onLoginResult and onPayResult carry platform results
 * back: each wraps its payload in a cc.slJapan.J2CCB call, which addRunable runs on the GL thread
 * or queues until resume. All of this uses the static activity and sdkPlat fields, so onCreate
 * must have run first.
 */
package com.bririrex.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JPSDKProxy {
    public static final String TAG = "GameSDKProxy";
    /**
     * Both stay null until onCreate; every method below dereferences one of them without a check.
     */
    private static SdkPlatform sdkPlat;
    private static BririrexActivity activity;

    /**
     * Script callbacks run on the GL thread only while the activity is resumed; otherwise they
     * wait in pendingRunnables, which onResume posts in order. That list must already exist, so
     * BririrexActivity.initSdk has to have run.
     */
    public static void addRunable(Runnable r) {
        if (activity.resumed) {
            activity.runOnGLThread(r);
        } else {
            // queued until the activity resumes
            synchronized (BririrexActivity.pendingRunnables) {
                BririrexActivity.pendingRunnables.add(r);
            }
        }
    }

    public static void callCCFunctionWithString(String functionName, String arg) {
        // Built at call time; for example ("onInitResult", "{\"code\":0}") gives
        // cc.slJapan.J2CCB('onInitResult',{"code":0}); so the payload arrives as an object
        // literal, not a string.
        String script = "cc.slJapan.J2CCB('" + functionName + "'," + toScriptValue(arg) + ");";

        addRunable(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, script);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }


    /**
     * Turns arg into a script expression. A JSON object, array, number, boolean or null is
     * inserted as its JSON text, so "42" becomes 42. A quoted JSON string is parsed and quoted
     * again. Text that fails to parse is logged and quoted whole, with quote escaping quotes and
     * backslashes so the text stays one string literal.
     */
    private static String toScriptValue(String arg) {
        if (arg == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(arg).nextValue();
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean
                    || value == JSONObject.NULL) {
                return value.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(arg);
    }

    public static void ccCopyToClipboard(String arg) {
        final String text = arg;
        // Touches the clipboard on the UI thread; below API 11 it uses the older text
        // ClipboardManager, since ClipData exists only from API 11.
        activity.runOnUiThread(new Runnable() {
            @SuppressWarnings({"deprecation"})
            public void run() {
                int apiVersion = android.os.Build.VERSION.SDK_INT;
                if (apiVersion < 11) {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    cmb.setText(text);
                } else {
                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("", text);
                    cmb.setPrimaryClip(clipData);
                }
            }
        });
    }

    /**
     * The lifecycle forwards ignore act and call the platform bound in onCreate.
     */
    public static void onDestroy(Activity act) {
        Log.d(TAG, "onDestroy");
        sdkPlat.onDestroy();
    }


    public static void onPause(Activity act) {
        Log.d(TAG, "onPause");
        sdkPlat.onPause();
    }


    public static void onResume(Activity act) {
        Log.d(TAG, "onResumeSDK");
        sdkPlat.onResume();
    }


    public static void onRestart(Activity act) {
        Log.d(TAG, "onRestart");
        sdkPlat.onRestart();
    }


    public static void onStart(Activity act) {
        Log.d(TAG, "onStart");
        sdkPlat.onStart();
    }


    public static void onStop(Activity act) {
        Log.d(TAG, "onStop");
        sdkPlat.onStop();
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        sdkPlat.onNewIntent(intent);
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        sdkPlat.onActivityResult(requestCode, resultCode, data);
    }


    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkPlat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called from BririrexActivity.initSdk; stores the activity and platform for every later
     * static call, then lets the platform attach to the activity.
     */
    public static void onCreate(BririrexActivity activity, SdkPlatform sdk) {
        JPSDKProxy.activity = activity;
        JPSDKProxy.sdkPlat = sdk;
        sdk.attach(activity);
    }

    public static String ccGetPlatConfig(String arg) {
        // arg is ignored. Returns the asset JSON loaded by BririrexActivity.loadPlatParams, or
        // the field's initial value if loading failed.
        return activity.getPlatParams();
    }

    public static void ccInitSDK(final String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.init(arg);
            }
        });
    }

    /**
     * 获取渠道其他参数
     *
     * @param key 参数名
     * @return 返回参数值
     */
    public static String ccGetSdkOtherInfo(String key) {
        // Runs on the caller's thread, because the value is returned directly and a UI-thread post
        // could not hand it back.
        return sdkPlat.getSdkOtherInfo(key);
    }

    public static void ccLogin(final String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.login(arg);
            }
        });
    }

    public static void ccLogout(final String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.logout(arg);
            }
        });
    }

    public static void ccShowAccountCenter(final String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.showAccountCenter(arg);
            }
        });
    }

    public static void ccPay(final String args) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                System.out.println(String.format("--  AS -> JPSDKProxy.pay: %s", args));
                sdkPlat.pay(args);
            }
        });
    }

    /**
     * Unlike most cc calls, this and ccSetPayCbUrl reach the platform on the caller's thread, not
     * the UI thread.
     */
    public static void ccGameShare(String args) {
        sdkPlat.share(args);
    }

    public static void ccSetPayCbUrl(String args) {
        sdkPlat.setPayCallbackUrl(args);
    }

    public static void ccSubmitData(final String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.submitData(arg);
            }
        });
    }

    /**
     * Sends {"code":code} to the script handler onInitResult; code 0, for example, yields the
     * argument {"code":0}.
     */
    public static void onInitSDKResult(int code) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            callCCFunctionWithString("onInitResult", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as onInitSDKResult, plus a fixed msg text.
     */
    public static void onLogoutResult(int code) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", "退出登录");
            callCCFunctionWithString("onLogoutResult", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onPayResult(int code) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", "充值返回");
            callCCFunctionWithString("onPayResult", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void ccLoadPhoneInfo(String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // DeviceInfo.init runs again on every request, before any of the getters below.
                DeviceInfo.init(Cocos2dxActivity.getContext());
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("imei", DeviceInfo.getDeviceId(activity));
                    // imei and deviceId carry the same value, and network is always the literal
                    // text "NULL".
                    obj.put("deviceId", DeviceInfo.getDeviceId(activity));
                    obj.put("mac", DeviceInfo.getMacAddress(activity));
                    obj.put("resolution", DeviceInfo.getResolution(activity));
                    obj.put("os", "android");
                    obj.put("osVersion", Build.VERSION.RELEASE);
                    obj.put("model", Build.MODEL);
                    obj.put("telecomOper", DeviceInfo.getTelecomOperator(activity));
                    obj.put("network", "NULL");
                    obj.put("density", DeviceInfo.getDensity(activity));
                    // Reads the field written by fetchIpAddress's background thread, which may not
                    // have finished yet.
                    obj.put("ip", activity.getIpAddress());
                    callCCFunctionWithString("onPhoneInfoResult", obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public static void ccCallSdkOtherFunc(final String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.callOtherFunc(arg);
            }
        });
    }

    /**
     * arg is not used, because the platform's exitGame takes no argument.
     */
    public static void ccExitGame(String arg) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.exitGame();
            }
        });
    }

    public static void ccOnBackPressed() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sdkPlat.onBackPressed("");
            }
        });
    }

    /**
     * These result methods hand the platform's string to toScriptValue unchanged, so a JSON result
     * reaches script as a value and any other text reaches it as a string.
     */
    public static void onLoginResult(String result) {
        System.out.println(String.format("--  AS -> JPSDKProxy.onLoginResult: \n\t%s", result));
        callCCFunctionWithString("onLoginResult", result);
    }

    public static void onPlayerInfoComplete(String result) {
        System.out.println(String.format("--  AS -> JPSDKProxy.onPlayerInfoComplete: \n\t%s", result));
        callCCFunctionWithString("onPlayerInfoComplete", result);
    }

    public static void onPlayerBind(String result) {
        System.out.println(String.format("--  AS -> JPSDKProxy.onPlayerBind: \n\t%s", result));
        callCCFunctionWithString("onPlayerBind", result);
    }

    public static void onShareSuccess(String result) {
        System.out.println(String.format("--  AS -> JPSDKProxy.onShareSuccess: \n\t%s", result));
        callCCFunctionWithString("onShareSuccess", result);
    }

    public static void onAgreeProtocol(String result) {
        System.out.println(String.format("--  AS -> JPSDKProxy.onAgreeProtocol: \n\t%s", result));
        callCCFunctionWithString("onAgreeProtocol", result);
    }

    /**
     * Builds the orientation payload when the platform enables orientation handling;
     * the payload is not sent to the script side.
     */
    public static void changeOrientation(int orientationCode) {
        // Codes 3 and 4 come from BririrexActivity.OrientationListener.
        if (!sdkPlat.isOrientationEnabled()) return;

        try {
            JSONObject joj = new JSONObject();
            joj.put("code", 0);
            joj.put("orientation", orientationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code and a fixed msg; like every result, it waits in pendingRunnables while the
     * activity is paused.
     */
    public static void onExitGameResult(int code) {
        try {
            JSONObject joj = new JSONObject();
            joj.put("code", code);
            joj.put("msg", "游戏完全退出");
            callCCFunctionWithString("onEixtResult", joj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
