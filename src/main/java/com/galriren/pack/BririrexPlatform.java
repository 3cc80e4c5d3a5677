/*
 * Connects a Cocos2d-x game to the IngameSdkManager SDK: the game's script calls arrive through
 * the SdkPlatform methods, and SDK callbacks go back to the game through JPSDKProxy's static
 * methods, as JSON strings or status codes. attach has to run first, since it stores the activity
 * and runs initSdk2, which registers the SDK listeners, a shake handler and three broadcast
 * receivers before setting sdkInitialized, the flag that init checks. The login token lives in
 * userToken, written by the login, bind, logout and logoff listeners and read by login and pay;
 * pendingLogin and pendingAgree record a game request still waiting on an SDK callback. Switch and
 * agreement values cached by listeners are answered synchronously by getSdkOtherInfo, and
 * submitData sends one game event to AppsFlyer, Firebase Analytics and the SDK. onDestroy
 * unregisters the receivers.
 */
package com.galriren.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import b.a.a.Logger;
import com.auth0.android.jwt.JWT;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.listener.OnAgreeListener;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnInsideSwitchListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.listener.OnLogoffListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnOutsideSwitchListener;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.listener.OnRewardClickListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.SensorManagerHelper;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.GetSdkReceiver;
import com.galriren.ingamelibrary.view.HideFloatReceiver2;
import com.galriren.ingamelibrary.view.ScreenReceiver;
import com.bririrex.sdk.JPSDKProxy;
import com.bririrex.sdk.BririrexActivity;
import com.bririrex.sdk.SdkPlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity field stays null until attach runs, and the methods that register receivers, read
 * preferences or open SDK screens pass it on, so attach must come before those calls.
 */
public class BririrexPlatform implements SdkPlatform
{
    //游戏gameid
    private String gameId = "YOUR_GAME_ID";
    //游戏gamecode
    private String gameCode = "YOUR_GAME_KEY";
    //游戏推特key
    private String twitterKey = "YOUR_TWITTER_CONSUMER_KEY";
    //游戏推特secret
    private String twitterSecret = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Host activity set by attach; used as the Context for receivers, preferences, toasts,
     * analytics and SDK screens.
     */
    private BririrexActivity activity;

    /**
     * Holds the "userid" claim of the last token decoded by notifyLoginResult or the bind
     * listener.
     */
    private String userId = "";
    /**
     * Three states steer login(): empty means no session, "fail" is set by the login listener's
     * onFail, and any other value is a token from a successful login or bind. The logout and
     * logoff callbacks reset it to empty.
     */
    private String userToken = "";
    /**
     * Set when login() finds no token; the login listener's onSuccess clears it and reports
     * emitMsg "1" instead of "0".
     */
    private boolean pendingLogin = false;
    /**
     * Set by callOtherFunc("agreeProtocol") so that the next agreement callback is forwarded to
     * the game.
     */
    private boolean pendingAgree = false;
    /**
     * Becomes true at the end of initSdk2; init reports success to the game only while it is set.
     */
    private boolean sdkInitialized = false;

    /**
     * Cached switch values, "0" until the inside or outside switch callbacks overwrite them;
     * getSdkOtherInfo returns them for the flags "cmpUserInfo", "Quest" and "contact".
     */
    private String perfectInfoSwitch = "0";
    private String questSwitch = "0";
    private String contactSwitch = "0";
    /**
     * "-1" means the agreement answer is not known in memory yet. In that case getSdkOtherInfo
     * reloads it from preferences, and the agreement listener replaces it when a new answer
     * arrives.
     */
    private String agreeStatus = "-1";

    //region android原生代码
    /***
     * 屏幕响应广播接收器
     */
    private ScreenReceiver screenReceiver;
    /***
     * 悬浮窗显示/隐藏广播接收器
     **/
    private HideFloatReceiver2 hideFloatReceiver;
    /**
     * Like the two receivers above, it is registered in initSdk2 and then unregistered and set to
     * null in onDestroy.
     */
    private GetSdkReceiver getSdkReceiver;
    //endregion

    private String roleInfoJson = "";//角色信息

    /**
     * Invoked by onRequestPermissionsResult for request code 100; it has no body.
     */
    private void onPermissionsGranted(){
    }

    // 读取协议状态
    private String readAgreeStatus() {
        // Shares the "SL_AGREE_STATUS" key with saveAgreeStatus. "-1" comes back when nothing has
        // been saved yet, and login() treats that as no answer.
        return UPreferences.getString(activity, "SL_AGREE_STATUS", "-1");
    }

    /**
     * Called from attach. The login listener is installed before initSdk; then the SDK is
     * configured and the other listeners and receivers are set up. sdkInitialized is set last, so
     * if a step throws part way, init reports nothing to the game.
     */
    private void initSdk2() {
        setOnLoginListener();
        IngameSdkManager.getInstance().initSdk(this.activity.getApplication(), gameId, gameCode);

        //设置推特
        IngameSdkManager.getInstance().setTwitterConfig(twitterKey, twitterSecret);
        IngameSdkManager.getInstance().setRegionId("24");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("executionTime", (int)(System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //摇晃手机
        {
            // A shake resets SdkConfig.Whethertohide to "0" and broadcasts "show" on the action
            // that registerHideFloatReceiver listens for, which the log describes as showing the
            // floating window.
            SensorManagerHelper sensorHelper = new SensorManagerHelper(this.activity);
            sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                @Override
                public void onShake() {
                    Log.e("IngamePlatform", "摇晃手机--显示悬浮窗");
                    SdkConfig.Whethertohide = "0";
                    sendHideFloatBroadcast("show");
                }
            });
            // The receivers are registered on the activity here; onDestroy unregisters them.
            registerGetSdkReceiver();
            registerHideFloatReceiver();
            /**
             *屏幕开关广播接收器
             */
            registerScreenReceiver();

            //sdk使用方法注册
            // 完善个人信息回调
            IngameSdkManager.getInstance().setOnUserChangeListener(new OnUserChangeListener() {
                @Override
                public void userChangeInfoMessage(String award) {
                    Log.e("IngamePlatform", "游戏 --  完善个人信息回调 award:"+award);
                    // Only an award of exactly "0" takes the branch logged as reward allowed,
                    // while an empty or other value takes the other branch; the raw award string
                    // is forwarded to the game in either case.
                    if (!StringUtils.isEmpty(award) && award.equals("0")) {
                        Log.e("IngamePlatform", "可以发放奖励");
                    } else {
                        Log.e("IngamePlatform", "不可以发放奖励");
                    }
                    JPSDKProxy.onPlayerInfoComplete(award);
                }
            });
            //绑定回调
            IngameSdkManager.getInstance().setOnBindListener(new OnBindListener() {
                @Override
                public void bindFail() {

                    // A failed bind reaches the game as code 1 through the same onPlayerBind
                    // callback that a success uses, so the game tells them apart by "code".
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 1);
                        jsonObject.put("msg", "绑定失败");
                        JPSDKProxy.onPlayerBind(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void bindSuccess(String token, String award) {
                    // An empty token ends the callback with no message to the game. Otherwise the
                    // token's claims are decoded, the token and its "userid" claim are stored in
                    // the fields, and a code 0 payload goes to onPlayerBind; it is shaped like the
                    // login result but has no emitMsg.
                    Log.e("IngamePlatform", "游戏 --  绑定用户回调 token:" + (StringUtils.isEmpty(token) ? "" : "***") + ",award:"+award);
                    if(!StringUtils.isEmpty(token)){
                        JWT jwtParser = new JWT(token);
                        String userId = jwtParser.getClaim("userid").asString();
                        String serverid = jwtParser.getClaim("serverid").asString();
                        String gameid = jwtParser.getClaim("gameid").asString();
                        String issuer = jwtParser.getClaim("iss").asString();
                        String time = jwtParser.getClaim("time").asString();
                        String monetaryunit = jwtParser.getClaim("monetaryunit").asString();
                        String isadult = jwtParser.getClaim("isadult").asString();
                        String bind = jwtParser.getClaim("bind").asString();
                        String testUser = jwtParser.getClaim("testUser").asString();

                        Log.e("IngamePlatform", "jwt --- userid:" + userId + ",serverid:" + serverid + ",gameid:" + gameid
                                + ",time:" + time+ ",monetaryunit:" + monetaryunit+ ",isadult:" + isadult + ",bind:" + bind
                                + ",iss:" + issuer + ",testUser:" + testUser);
                        userToken = token;
                        // The local userId hides the field, so the outer instance is named
                        // explicitly.
                        BririrexPlatform.this.userId = userId;

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", 0);
                            jsonObject.put("msg", "登录成功");
                            jsonObject.put("userId", userId);
                            jsonObject.put("account", userId);
                            jsonObject.put("name", "000");
                            jsonObject.put("token", token);
                            jsonObject.put("timestamp", time);
                            jsonObject.put("testUser", testUser);

                            jsonObject.put("monetaryunit", monetaryunit);
                            jsonObject.put("isadult", isadult);

                            JPSDKProxy.onPlayerBind(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            //分享回调
            IngameSdkManager.getInstance().setOnShareListener(new OnShareListener(){
                    @Override
                    public void onSharedStatus(int status, String award, String platform, String ShareAddressUrl) {
                        Log.e("IngamePlatform", "分享 --- status:" + status + ",platform:" + platform + ",content:" + ShareAddressUrl);
                        if (status == 0) {
                            if (award.equals("0")) {//可以领奖励

                            } else {//不可以领奖

                            }
                        }
                        // Share callbacks are forwarded whatever their status, so onShareSuccess
                        // also receives failed shares and the game has to read "status" and
                        // "award" itself.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("status", status);
                            jsonObject.put("award", award);
                            jsonObject.put("platform", platform);
                            jsonObject.put("content", ShareAddressUrl);
                            JPSDKProxy.onShareSuccess(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            );
            //登出回调
            IngameSdkManager.getInstance().setOnLogoutListener(new OnLogoutListener() {
                @Override
                public void onLogout() {
                    Log.e("IngamePlatform", "sdk点击了退出登录");
                    // Clearing the token sends the next login() down the no-token path, which goes
                    // back to the SDK; the game is told that logout succeeded with 0.
                    userToken = "";
                    JPSDKProxy.onLogoutResult(0);
                }

            });
            //注销回调
            IngameSdkManager.getInstance().setOnLogoffListener(new OnLogoffListener() {
                @Override
                public void onLogoff() {
                    Log.e("IngamePlatform", "sdk注销账号");
                    // Account deletion is handled like a logout: the token is cleared and 0 is
                    // reported.
                    userToken = "";
                    JPSDKProxy.onLogoutResult(0);
                }

            });

            //内部开关
            IngameSdkManager.getInstance().setOnInsideSwitchListener(new OnInsideSwitchListener() {
                @Override
                public void inSwitchSuccess(String questSwitchStr, String perfectInfoSwitchStr) {
                    // The SDK passes the quest switch first and the info-completion switch second;
                    // swapping them would make getSdkOtherInfo return the wrong value for each
                    // flag.
                    perfectInfoSwitch = perfectInfoSwitchStr;
                    questSwitch = questSwitchStr;
                    Log.e("IngamePlatform", "inside开关回调 questSwitch：" + questSwitchStr + ",perfectInfoSwitch:" + perfectInfoSwitchStr);
                }

                @Override
                public void inSwitchFail() {
                }
            });

            //外部开关
            IngameSdkManager.getInstance().setOnOutsideSwitchListener(new OnOutsideSwitchListener() {
                @Override
                public void outSwitchSuccess(String s) {
                    contactSwitch = s;
                    Log.e("IngamePlatform", "outside开关回调 contactSwitch：" + s);
                }

                @Override
                public void outSwitchFail() {
                }
            });
            //用户协议回调
            IngameSdkManager.getInstance().setOnAgreeListener(new OnAgreeListener() {
                @Override
                public void onAgreeResult(String isAgree) {
                    Log.e("IngamePlatform", "用户协议回调 isAgree：" + isAgree);
                    // Caching the answer here lets getSdkOtherInfo reply without going back to
                    // preferences.
                    agreeStatus = isAgree;
                    //保存
                    saveAgreeStatus(isAgree);
                    // The status is always saved, but it is only forwarded to the game when
                    // callOtherFunc("agreeProtocol") set pendingAgree. The flag is cleared so each
                    // request gets one reply.
                    if (pendingAgree) {
                        pendingAgree = false;
                        JPSDKProxy.onAgreeProtocol(isAgree);
                    }
                }
            });

            //奖励弹窗监听回调
            IngameSdkManager.getInstance().setOnRewardClickListener(new OnRewardClickListener() {
                @Override
                public void onRewardClick() {
                    Logger.log("奖励一览被点击了，准备发送服务器列表");
                    // roleInfoJson is filled only by callOtherFunc("ownRoleSvr"). Until then a
                    // reward click sends nothing.
                    if (roleInfoJson != "") {
                        try {
                            // roleInfoJson must hold "roleCnt" and the keys "role1" to "roleN",
                            // each a JSON string with "serverId" and "serverName". The counter is
                            // incremented before it is used, so roleCnt 2 reads "role1" and then
                            // "role2". A missing key or field throws, and because sendServerList
                            // runs after the loop, nothing is sent in that case. A roleCnt of 0
                            // sends an empty array.
                            JSONObject obj = new JSONObject(roleInfoJson);
                            //角色个数
                            int roleCnt = obj.getInt("roleCnt");
                            JSONArray jsonArray= new JSONArray();
                            int i = 0;
                            while (i<roleCnt){
                                i++;
                                String role = obj.getString("role"+i);
                                JSONObject actionValuejson = new JSONObject(role);
                                String serverId = actionValuejson.getString("serverId");
                                String serverName = actionValuejson.getString("serverName");
                                Log.e("IngamePlatform", "onRewardClick: role" + i + ":serverId:" + serverId + ",serverName:" + serverName);
                                JSONObject josn2 = new JSONObject();
                                josn2.put("serverId", serverId);
                                josn2.put("serverName", serverName);
                                jsonArray.put(josn2);
                            }
                            Log.e("IngamePlatform", "sendServerList jsonArray:" + jsonArray.toString());
                            // The array holds one {serverId, serverName} object per role, in
                            // role-number order.
                            IngameSdkManager.getInstance().sendServerList(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        sdkInitialized = true;
    }

    /**
     * From API level 33 the overload with RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
     * out of the receiver; older releases lack that overload and use the two-argument call. The
     * other two receivers follow the same pattern.
     */
    private void registerHideFloatReceiver() {
        hideFloatReceiver = new HideFloatReceiver2();
        IntentFilter filter = new IntentFilter();
        // Must match the action sendHideFloatBroadcast uses, or shake broadcasts would not reach
        // this receiver.
        filter.addAction("com.galriren.ingamelibrary.hideFloatReceiver");
        if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(hideFloatReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else activity.registerReceiver(hideFloatReceiver, filter);
    }

    private void setOnLoginListener(){
        IngameSdkManager.getInstance().setOnLoginListener(new OnLoginListener() {
            @Override
            public void onSuccess(String s, String s1) {
                Log.e("IngamePlatform", "登录成功，s:"+s+",token:"+(StringUtils.isEmpty(s1) ? "" : "***"));
                // s1 carries the token. An empty token is ignored entirely, which leaves
                // pendingLogin set and sends the game no reply.
                if(!StringUtils.isEmpty(s1)){
                    userToken = s1;

                    // 发送登录成功回调
                    if (pendingLogin) {
                        pendingLogin = false;
                        notifyLoginResult(true);
                    } else {
                        notifyLoginResult(false);
                    }
                }
            }

            @Override
            public void onFail(String s, String s1) {
                Log.e("IngamePlatform", "登录失败，s:" + s + ",s1:" + s1);
                // "fail" makes the next login() call backSDK instead of reading the saved
                // agreement. The failure payload carries code 1, the constant "000" and "0" in the
                // identity fields, and no emitMsg.
                userToken = "fail";

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 1);
                    jsonObject.put("msg", "登录失败");
                    jsonObject.put("userId", "000");
                    jsonObject.put("account", "000");
                    jsonObject.put("name", "000");
                    jsonObject.put("token", "000");
                    jsonObject.put("timestamp", "0");

                    JPSDKProxy.onLoginResult(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registered for the action string below; what it does with the broadcast is up to
     * GetSdkReceiver.
     */
    private void registerGetSdkReceiver() {
        getSdkReceiver = new GetSdkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galriren.ingamelibrary.getSdkReceiver");
        if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(getSdkReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else activity.registerReceiver(getSdkReceiver, filter);
    }

    /**
     * Uses the same API level 33 branch as registerHideFloatReceiver.
     */
    private void registerScreenReceiver(){
        screenReceiver = new ScreenReceiver();
        IntentFilter filterScreen=new IntentFilter();
        filterScreen.addAction("com.galriren.ingamelibrary.screenReceiver");
        if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(screenReceiver, filterScreen, Context.RECEIVER_NOT_EXPORTED); else activity.registerReceiver(screenReceiver, filterScreen);
    }

    private void saveAgreeStatus(String status) {
        // Writes under the key that readAgreeStatus reads, so later login() and getSdkOtherInfo
        // calls see this answer.
        UPreferences.putString(activity, "SL_AGREE_STATUS", status);
    }

    private void sendHideFloatBroadcast(String str) {
        // The broadcast carries the text under "message" and the game id under "gameId"; the shake
        // handler sends "show".
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.hideFloatReceiver");
        intent.putExtra("message", str);
        intent.putExtra("gameId",gameId);
        activity.sendBroadcast(intent);
        Log.e("IngamePlatform", "发送悬浮窗广播" + str);
    }

    /**
     * Reached only with a real token in userToken: from the login listener after it stores a
     * non-empty token, and from login() when the token is neither empty nor "fail". isEmit is
     * passed to the game as emitMsg "1" or "0".
     */
    private void notifyLoginResult(boolean isEmit) {
        //解析token，回调结果
        JWT jwtParser = new JWT(userToken);
        // Claims are read as strings. A claim missing from the token gives null, and
        // JSONObject.put with a null value leaves that key out of the payload.
        String userId = jwtParser.getClaim("userid").asString();
        String serverid = jwtParser.getClaim("serverid").asString();
        String gameid = jwtParser.getClaim("gameid").asString();
        String issuer = jwtParser.getClaim("iss").asString();
        String time = jwtParser.getClaim("time").asString();
        String monetaryunit = jwtParser.getClaim("monetaryunit").asString();
        String isadult = jwtParser.getClaim("isadult").asString();
        String bind = jwtParser.getClaim("bind").asString();
        String testUser = jwtParser.getClaim("testUser").asString();

        Log.e("IngamePlatform", "jwt --- userid:" + userId + ",serverid:" + serverid + ",gameid:" + gameid
                + ",time:" + time+ ",monetaryunit:" + monetaryunit+ ",isadult:" + isadult + ",bind:" + bind
                + ",iss:" + issuer + ",testUser:" + testUser);

        // The payload's userId and account both carry the "userid" claim; name is the constant
        // "000".
        this.userId = userId;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("msg", "登录成功");
            jsonObject.put("userId", this.userId);
            jsonObject.put("account", userId);
            jsonObject.put("name", "000");
            jsonObject.put("token", userToken);
            jsonObject.put("timestamp", time);
            jsonObject.put("testUser", testUser);//测试通行证
            jsonObject.put("monetaryunit", monetaryunit);//货币信息
            jsonObject.put("isadult",isadult);//实名认证
            jsonObject.put("emitMsg", isEmit ? "1" : "0");

            JPSDKProxy.onLoginResult(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /************************* 实现SdkPlatform的接口 *************************/

    @Override
    public void attach(BririrexActivity activity) {
        // The activity is stored before initSdk2 because the receivers and SDK setup use it. The
        // two storage flags tell the script that back handling and the account center are
        // unsupported, which matches the empty onBackPressed and showAccountCenter.
        this.activity = activity;
        Cocos2dxLocalStorage.setItem("support_back", "false");
        Cocos2dxLocalStorage.setItem("support_account_center", "false");
        Log.e("IngamePlatform", "游戏初始化");
        initSdk2();
    }

    /**
     * Exposes the same flag that init checks.
     */
    public boolean isInitialized() {
        return sdkInitialized;
    }

    @Override
    public void init(String orientation) {
        // 只有sdk初始化成功才能初始化游戏
        if (sdkInitialized) {
            Log.d("IngamePlatform", "游戏初始化成功 initSDK");
            // While sdkInitialized is false, nothing is sent back to the game.
            JPSDKProxy.onInitSDKResult(0);
        }
    }

    @Override
    public String getSdkOtherInfo(String flag) {
        // Unknown flags return "0". For "agreeProtocol" the value is reloaded from preferences
        // while the cached value is still the initial "-1", and the reload itself gives "-1" when
        // nothing has been saved.
        String ret = "0";
        switch (flag) {
            case "cmpUserInfo":
                ret = perfectInfoSwitch;
                break;
            case "Quest":
                ret = questSwitch;
                break;
            case "contact":
                ret = contactSwitch;
                break;
            case "agreeProtocol":
                if (agreeStatus == "-1") {
                    agreeStatus = readAgreeStatus();
                }
                ret = agreeStatus;
                break;
            default:break;
        }
        return ret;
    }

    @Override
    public void login(String userToken) {
        Log.d("IngamePlatform", "login:==> userToken:" + (StringUtils.isEmpty(this.userToken) ? "" : "***"));
        // The argument is not read; the decision rests on the field. With no token: a saved status
        // of "-1" returns and waits, a saved value other than "0" calls gameStart, and "0" calls
        // backSDK. A token of "fail" calls backSDK, and any other token is reported at once with
        // emitMsg "1".
        if (StringUtils.isEmpty(this.userToken)) {
            // 标记等待登录
            pendingLogin = true;
            // 读取本地保存的协议状态
            String agreeStatus = readAgreeStatus();
            Log.d("IngamePlatform", "login:==> agreeStatus:" + agreeStatus);
            // 尚无协议状态时不继续
            if (agreeStatus.equals("-1")) {
                return;
            }
            Log.d("IngamePlatform", "login:==> status == '0'" + (agreeStatus == "0"));
            Log.d("IngamePlatform", "login:==> status.equals(\"0\")" + agreeStatus.equals("0"));
            if (!agreeStatus.equals("0")) {
                Log.d("IngamePlatform", "login:==> gameStart");
                IngameSdkManager.getInstance().gameStart(activity);
                return;
            }
            Log.d("IngamePlatform", "login:==> backSDK");
            IngameSdkManager.getInstance().backSDK(activity);
            return;
        } else {
            if (this.userToken.equals("fail")) {//直接返回
                IngameSdkManager.getInstance().backSDK(activity);
                return;
            } else {
                notifyLoginResult(true);
                return;
            }
        }
    }

    public void handleNotify(String notifyInfo) {
        try {
            JSONObject jsonObject = new JSONObject(notifyInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitGame() {
        // Replies 0 at once, without calling the SDK.
        JPSDKProxy.onExitGameResult(0);
    }

    @Override
    public void showAccountCenter(String data) {
        // support_account_center is "false": the script does not offer it
    }

    @Override
    public void share(String data) {
        // nothing in the code reads the script's share data, so gameInnerShared has no shareId to take
    }

    @Override
    public void setPayCallbackUrl(String args) {
        // nothing in the SDK takes a pay callback URL
    }

    @Override
    public void onBackPressed(String args) {
        // support_back is "false": the script does not offer it
    }

    @Override
    public boolean isOrientationEnabled() {
        // the script's callback name for changeOrientation's payload is not in the code
        return false;
    }

    public void updateToken(String token) {
    }

    @Override
    public void logout(String logoutInfo) {
        // The token is left as it is, so a following login() reports the stored token straight
        // away.
        Log.e("IngamePlatform", "游戏内点击切换账号，直接返回成功即可");
        // 直接返回成功
        JPSDKProxy.onLogoutResult(0);
    }

    public void kick(String kickInfo){
    }

    public void prePay(String payInfo) {
    }

    @Override
    public void pay(String payInfo) {
        try {
            Log.d("IngamePlatform", "payInfo:" + payInfo);
            // Of the keys read, "serverId", "storeId" (as the product key) and "extInfo" (as the
            // order id) go to the SDK together with the token. Each key read here must be present;
            // otherwise getString or getInt throws, and no pay result is sent.
            JSONObject payJson = new JSONObject(payInfo);
            String productId = payJson.getString("productDes");
            int count = payJson.getInt("coinNum");
            int price = payJson.getInt("amount");
            String serverId = payJson.getString("serverId");
            String cpOrderId = payJson.getString("extInfo");
            String productKey = payJson.getString("storeId");
            // With an empty token no purchase starts and the game gets no result. The listener
            // maps success to 0 and failure to 1; onState only logs.
            if (!StringUtils.isEmpty(userToken)) {
                IngamePayManager.getInstance("2").pay(activity, serverId, productKey, 0, userToken, cpOrderId, new OnRechargeStateListener() {
                    @Override
                    public void onSuccess(String msg) {
                        Log.d("IngamePlatform", "onSuccess --- s:" + msg);
                        JPSDKProxy.onPayResult(0);
                    }

                    @Override
                    public void onFail(String s) {
                        Log.d("IngamePlatform", "onFail --- s:" + s);
                        JPSDKProxy.onPayResult(1);
                    }

                    @Override
                    public void onState(Activity activity, String payMethod) {
                        Log.d("IngamePlatform", "onState --- s:" + payMethod);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callOtherFunc(String funcInfo) {
        try {
            JSONObject funcInfoJson = new JSONObject(funcInfo);
            // Both "flag" and "param" are required: a missing "param" throws before the switch, so
            // even flags that ignore it do nothing.
            String flag = funcInfoJson.getString("flag");
            String param = funcInfoJson.getString("param");
            switch (flag) {
                case "switchAccount":
                    IngameSdkManager.getInstance().backSDK(activity);
                    break;
                case "contact":
                    IngameSdkManager.getInstance().showService(activity);
                    break;
                case "gift":
                    IngameSdkManager.getInstance().receiveRewards(activity);
                    break;
                case "survey":
                    IngameSdkManager.getInstance().showQuestionnaire(activity);
                    break;
                case "agreeProtocol":
                    // pendingAgree is set before gameStart so that the agreement listener forwards
                    // the answer the SDK reports.
                    pendingAgree = true;
                    IngameSdkManager.getInstance().gameStart(activity);
                    break;
                case "ownRoleSvr":
                    // Stored raw for onRewardClick, which parses it only when the reward list is
                    // clicked, so a malformed value shows up there.
                    roleInfoJson = param;
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void submitData(String antiData) {

        try {
            JSONObject antiJson = new JSONObject(antiData);
            //获取出来状态和值 获取不到默认为-1
            int stateTag = -1;
            if (antiJson.has("stateTag")) {
                stateTag = antiJson.getInt("stateTag");
            }
            if (antiJson.has("eventName")){
                String eventName = antiJson.getString("eventName");//触发事件名字
            }
            // Required keys: if roleId, roleName, roleLevel, serverId, serverName, vipLevel or
            // showSubmitLog is missing, the call throws, and then no event is logged and no server
            // info is sent.
            String roleId = antiJson.getString("roleId");//角色ID
            String roleName = antiJson.getString("roleName");//角色名字
            String roleLevel = antiJson.getString("roleLevel");//角色等级"
            String serverId = antiJson.getString("serverId");//服务器ID
            String serverName  = antiJson.getString("serverName");//服务器名字
            String vipLevel   = antiJson.getString("vipLevel");//VIP等级"
            boolean showSubmitLog = antiJson.getBoolean("showSubmitLog");//是否显示日志
            if (antiJson.has("actionKey")) {
                // 打点SDK数据
                JSONObject jsonObjectFlutter = new JSONObject();
                // The SDK record marks completion "1" and progress "99%"; executionTime is the
                // current time in whole seconds.
                jsonObjectFlutter.put("roleid", roleId);
                jsonObjectFlutter.put("level", roleLevel);
                jsonObjectFlutter.put("completionStatus", "1");//完成状态---0 未完成，1已完成
                jsonObjectFlutter.put("schedule", "99%");//当前进度----可以直接填字符串
                jsonObjectFlutter.put("serverId", serverId);
                jsonObjectFlutter.put("executionTime", Math.floor((System.currentTimeMillis() / 1000)));

                //关键行为
                String actionKey = antiJson.getString("actionKey");
                // When showSubmitLog is true, the action key is shown as a short toast.
                if (showSubmitLog) {
                    Toast.makeText(activity, actionKey, Toast.LENGTH_SHORT).show();
                }
                Log.d("--  AS: submitdata1111", actionKey);
                if (antiJson.has("actionValue")) {
                    //json
                    JSONObject actionValuejson = antiJson.getJSONObject("actionValue");
                    Map<String, Object> eventValuesMap = new HashMap<>();
                    Log.d("--  AS: submitdata22222", actionValuejson.toString());
                    Iterator<String> it = actionValuejson.keys();
                    Bundle bundle = new Bundle();
                    // For stateTag 4 only four purchase fields are used, and other keys in
                    // actionValue are dropped. Example:
                    // {"Value":99,"Currency":"USD","ID":"p1","OrderId":"o1"} gives AppsFlyer
                    // af_revenue 99, af_currency "USD", af_content_id "p1" and order_id "o1",
                    // gives Firebase currency "USD" with price and value 99, and gives the SDK
                    // record itemCode "p1". getInt truncates a fractional Value, so 9.99 becomes
                    // 9.
                    if (stateTag == 4) {
                        eventValuesMap.put("af_revenue", actionValuejson.getInt("Value"));
                        eventValuesMap.put("af_currency", actionValuejson.getString("Currency"));
                        eventValuesMap.put("af_content_id", actionValuejson.getString("ID"));
                        eventValuesMap.put("order_id", actionValuejson.getString("OrderId"));

                        bundle.putString(FirebaseAnalytics.Param.CURRENCY,actionValuejson.getString("Currency"));
                        bundle.putInt(FirebaseAnalytics.Param.PRICE, actionValuejson.getInt("Value"));
                        bundle.putInt(FirebaseAnalytics.Param.VALUE, actionValuejson.getInt("Value"));
                        jsonObjectFlutter.put("itemCode", actionValuejson.getString("ID"));
                    } else {
                        // Other states copy each key as it is: the AppsFlyer map keeps the JSON
                        // value's type, while the Firebase bundle gets its text, so 3 becomes "3".
                        while (it.hasNext()) {
                            String key = it.next();
                            eventValuesMap.put(key, actionValuejson.get(key));
                            bundle.putString(key, String.valueOf(actionValuejson.get(key)));
                        }
                    }
                    Log.d("--  AS: submitdata-AF", actionKey + "====>" + eventValuesMap.toString());
                    // The same actionKey names the event in AppsFlyer, in Firebase and in the SDK
                    // record.
                    AppsFlyerLib.getInstance().logEvent(activity, actionKey, eventValuesMap);
                    Log.d("--  AS: submitdata-FB", actionKey + "====>" + bundle.toString());
                    FirebaseAnalytics.getInstance(activity).logEvent(actionKey, bundle);
                    //SDK 记录下 存储下
                    Log.d("--  AS: submitdata-SDK", actionKey + "====>" + jsonObjectFlutter.toString());
                    IngameSdkManager.getInstance().recordUserBehavior(actionKey, jsonObjectFlutter.toString());
                } else {
                    // Without actionValue both analytics calls get null parameters, but the SDK
                    // record is still sent.
                    Log.d("--  AS: submitdata-AF", actionKey + "====>null");
                    AppsFlyerLib.getInstance().logEvent(activity, actionKey, null);
                    Log.d("--  AS: submitdata-FB", actionKey + "====>null");
                    FirebaseAnalytics.getInstance(activity).logEvent(actionKey, null);

                    //SDK 记录下 存储下
                    Log.d("--  AS: submitdata-SDK", actionKey + "====>" + jsonObjectFlutter.toString());
                    IngameSdkManager.getInstance().recordUserBehavior(actionKey, jsonObjectFlutter.toString());
                }
            }
            Log.d("IngamePlatform", "打点状态 => " + stateTag);
            // stateTag 0 and 5 both report the server and role to the SDK with two empty strings;
            // other values, including the default -1, skip this step.
            switch (stateTag){
                case 0:
                {
                    IngameSdkManager.getInstance().sendServerInfoCondition(serverId,roleId, "", "");
                }
                break;
                case 5:
                {
                    IngameSdkManager.getInstance().sendServerInfoCondition(serverId,roleId, "", "");
                }
                break;
                default:break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IngamePlatform", "onRestart");
        // Only request code 2000 is handed to the SDK's share-result handling; other results are
        // ignored here.
        if (requestCode == 2000) {
            IngameSdkManager.getInstance().handleShareResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        Log.d("IngamePlatform", "onStart");
        // Runs on each activity start, so the floating window is requested again whenever the
        // activity becomes visible.
        IngameSdkManager.getInstance().showFloatWindow(activity);
    }

    @Override
    public void onStop() {
        Log.d("IngamePlatform", "onStop");
    }

    @Override
    public void onPause() {
        Log.d("IngamePlatform", "onPause");
    }

    @Override
    public void onResume() {
        Log.d("IngamePlatform", "onResume");
    }

    @Override
    public void onRestart() {
        Log.d("IngamePlatform", "onRestart");
    }

    @Override
    public void onDestroy() {
        Log.d("IngamePlatform", "onDestroy");
        // Each receiver is unregistered and its field cleared, so a repeated onDestroy skips it;
        // unregistering the same receiver twice would throw IllegalArgumentException.
        if (getSdkReceiver != null) {
            activity.unregisterReceiver(getSdkReceiver);
            getSdkReceiver =null;
        }
        if (hideFloatReceiver != null) {
            activity.unregisterReceiver(hideFloatReceiver);
            hideFloatReceiver = null;
        }
        if(screenReceiver != null){
            activity.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 100, onPermissionsGranted runs whatever the grant results are.
        if (requestCode == 100) {
            for (int i = 0; i <permissions.length ; i++) {
                int grantResult=grantResults[i];
            }
            onPermissionsGranted();
        }
    }

    /*************************  Bririrex Interface Impl end *************************/
}
