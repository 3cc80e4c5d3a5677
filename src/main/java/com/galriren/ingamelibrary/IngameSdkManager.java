/*
 * Gives the game one entry point for login, floating ball, sharing, server reporting and SDK
 * pages. initSdk stores the Application here and the game credentials in static GameConfig. The
 * login path runs gameStart, then the agreement, then a visitor login or a cancellation check that
 * may fall through to the login page, with results reported to onLoginListener. Login state lives
 * in UPreferences keys (TOKEN, TOKEN_FAILURE_TIME, USER_ID_KEY and others) that several methods
 * read and write, and most page choices branch on GameConfig.pageType and often screenType. Many
 * methods read myApplication, so initSdk has to run before them.
 */
package com.galriren.ingamelibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import b.a.a.Logger;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import com.android.billingclient.api.ProxyBillingActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.LoginInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.htmlActivity.AgreementDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.BindDialogNewActivity;
import com.galriren.ingamelibrary.htmlActivity.BindIngameUserActivity;
import com.galriren.ingamelibrary.htmlActivity.BindUserActivity;
import com.galriren.ingamelibrary.htmlActivity.FAQActivity;
import com.galriren.ingamelibrary.htmlActivity.ForgetPwdActivity;
import com.galriren.ingamelibrary.htmlActivity.IngameBtnActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginActivity;
import com.galriren.ingamelibrary.htmlActivity.LoginDialogNewActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyUserActivity;
import com.galriren.ingamelibrary.htmlActivity.ModifyUserDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeDialogActivity;
import com.galriren.ingamelibrary.htmlActivity.NoticeListActivity;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.htmlActivity.QuestActivity;
import com.galriren.ingamelibrary.htmlActivity.RechargeActivity;
import com.galriren.ingamelibrary.htmlActivity.RegisterActivity;
import com.galriren.ingamelibrary.htmlActivity.RewardActivity;
import com.galriren.ingamelibrary.htmlActivity.ServiceActivity;
import com.galriren.ingamelibrary.htmlActivity.ServiceListActivity;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.javaActivity.JavaBindDialogNewActivity;
import com.galriren.ingamelibrary.javaActivity.JavaBindIngameUserActivity;
import com.galriren.ingamelibrary.javaActivity.JavaBindUserActivity;
import com.galriren.ingamelibrary.javaActivity.JavaFaqDetailActivity;
import com.galriren.ingamelibrary.javaActivity.JavaFaqListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaForgetPwdActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginActivity;
import com.galriren.ingamelibrary.javaActivity.JavaLoginDialogNewActivity;
import com.galriren.ingamelibrary.javaActivity.JavaModifyUserActivity;
import com.galriren.ingamelibrary.javaActivity.JavaModifyUserDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDetailActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeDialogActivity;
import com.galriren.ingamelibrary.javaActivity.JavaNoticeListActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaQuestActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRechargeActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRegisterActivity;
import com.galriren.ingamelibrary.javaActivity.JavaRewardActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceHistoryDetailActivity;
import com.galriren.ingamelibrary.javaActivity.JavaServiceHistoryListActivity;
import com.galriren.ingamelibrary.listener.OnAgreeListener;
import com.galriren.ingamelibrary.listener.OnAwardListener;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnCheckWordListener;
import com.galriren.ingamelibrary.listener.OnConfigListener;
import com.galriren.ingamelibrary.listener.OnGameInnerShareListener;
import com.galriren.ingamelibrary.listener.OnInsideSwitchListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.listener.OnLogoffListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnOutsideSwitchListener;
import com.galriren.ingamelibrary.listener.OnRewardClickListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.share.TwitterShareManager;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.DeviceUtil;
import com.galriren.ingamelibrary.util.DialogAgreementUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.galriren.ingamelibrary.view.ExitActionSheet;
import com.galriren.ingamelibrary.view.HideFloatSheet;
import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose listeners, float state and share manager live on the one instance from
 * getInstance; the other shared settings sit in static GameConfig and SdkConfig fields.
 */
public class IngameSdkManager {

    /**
     * Assigned only by the initSdk overloads and null until then. UPreferences, DeviceUtil and the
     * Twitter config builder receive it as their context, so those calls depend on initSdk having
     * run.
     */
    public Application myApplication;

    /**
     * Replaced by every gameInnerShared call, so handleShareResult always forwards to the manager
     * of the latest share.
     */
    private TwitterShareManager shareManager;

    /**
     * 监听分享
     */
    public static final int SHARE_REQUEST_CODE = 2000;
    /**
     * twitter分享
     */
    public static final String SHARE_TWITTER = "twitter";

    /**
     * Written only inside the EasyFloat callbacks registered by openFloatBall. While it is true,
     * openFloatBall does not build another ball.
     */
    private boolean isFloatShow = false;

    private Intent intentService;

    /**
     * The listener fields stay null until their setters are called. Every place in this class that
     * invokes onLoginListener or onLogoutListener checks for null first.
     */
    private OnLoginListener onLoginListener;
    private OnLogoutListener onLogoutListener;
    private OnLogoffListener onLogoffListener;

    private OnShareListener onShareListener;

    private OnAgreeListener onAgreeListener;
    private OnUserChangeListener onUserChangeListener;
    private OnAwardListener onAwardListener;

    private OnBindListener onBindListener;
    private OnRewardClickListener onRewardClickListener;
    private OnInsideSwitchListener onInsideSwitchListener;
    private OnOutsideSwitchListener onOutsideSwitchListener;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static IngameSdkManager ingameSdkManager;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check, made under the class lock, stops two threads that both passed the outer check
     * from creating two instances.
     */
    public static IngameSdkManager getInstance() {
        if (ingameSdkManager == null) {
            synchronized (IngameSdkManager.class) {
                if (ingameSdkManager == null) {
                    ingameSdkManager = new IngameSdkManager();
                }
            }
        }
        return ingameSdkManager;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private IngameSdkManager() {
    }

    /**
     * 判断token是否有效  检查是否自动登陆
     */
    private void checkToken(){
        // -1 is handled as "no free-login expiry stored"; in that case the token is neither
        // reported nor cleared here.
        long tokenFailureTime = UPreferences.getLong(myApplication,"TOKEN_FAILURE_TIME");
        if(tokenFailureTime != -1){
            long currentTime = System.currentTimeMillis();
            Logger.debug("判断失效 -- currentTime:" + currentTime +
                    ",failTime:" + tokenFailureTime);
            // Util.compareStartAndEnd compares the current time with the stored expiry; true takes
            // the still-valid branch.
            boolean timeNoFail = Util.compareStartAndEnd(currentTime,tokenFailureTime);
            if (timeNoFail){ //token没失效
                Logger.debug("判断失效 -- 没失效");
                if(onLoginListener != null){
                    // Even with a valid expiry, an empty TOKEN reports failure with code "100"
                    // rather than success.
                    String token = UPreferences.getString(myApplication,"TOKEN");
                    if(StringUtils.isNotEmpty(token)){
                        Logger.debug("判断失效 -- 返回登录成功");
                        onLoginListener.onSuccess("success",token);
                    }else{
                        Logger.debug("判断失效 -- 返回登录失败");
                        onLoginListener.onFail("100","fail");
                    }
                }
            }else { //token 过期
                Logger.debug("判断失效 -- 失效，清除缓存");
                // Only the expired case clears the cache; onLoginListener gets no callback in this
                // branch.
                ClearCacheUtil.clearAllCache(myApplication);
            }
        }else{
            Logger.debug("判断失效 -- 没勾选免登陆");
        }
    }

    /**
     * 返回SDK登录状态
     * @param context
     */
    public void backToken(Context context) {
        // Nothing happens without a listener. A stored token is reported as success without asking
        // the server, until the free-login time chosen at login (if any) has passed: checkToken
        // then clears the cache. With no token (or one just cleared), the agreement and login flow
        // restarts through gameStart.
        if (onLoginListener != null) {
            // This local copy is taken before checkToken runs, which is why the branch below reads
            // TOKEN again.
            String token = UPreferences.getString(myApplication, "TOKEN");
            if (StringUtils.isNotEmpty(token) && UPreferences.getLong(myApplication, "TOKEN_FAILURE_TIME") != -1) {
                // checkToken may already call onSuccess or onFail itself; the re-read that follows
                // only decides whether the login flow must restart.
                checkToken();
                if (StringUtils.isEmpty(UPreferences.getString(myApplication, "TOKEN"))) {
                    gameStart(context);
                }
            } else if (StringUtils.isNotEmpty(token)) {
                Logger.debug("backToken --有token 返回登录成功");
                onLoginListener.onSuccess("success", token);
            } else {
                Logger.debug("backToken --无token 调用gamestart");
                gameStart(context);
            }
        }
    }

    /**
     * 调起SDK界面
     * @param context
     */
    public void backSDK(Context context) {
        // Always opens the login page, whatever login state is stored.
        Logger.debug("调起登录页");
        gotoLogin(context);
    }

    /**
     * 调起登录页面
     * @param context
     */
    private void gotoLogin(Context context) {
        // pageType "1" picks the htmlActivity pages and any other value the javaActivity
        // ones. Within each, screenType "1" picks the dialog variant.
        if (GameConfig.pageType.equals("1")) {
            if (GameConfig.screenType.equals("1")) {
                // Both dialog variants open from the same context as the full pages; only the
                // activity class differs.
                Intent intent = new Intent(context, LoginDialogNewActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        } else {
            if (GameConfig.screenType.equals("1")) {
                Intent intent = new Intent(context, JavaLoginDialogNewActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, JavaLoginActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Logs in anonymously by device: the common params plus deviceId are signed and posted, and
     * the response goes to parseVisitorLoginData.
     */
    private void visitorLogin(final Context context) {
        String url = "https://www.platform.example/api/login/visitorLogin";
        Map<String, String> params = CommonParams.getParams();
        String deviceId = DeviceUtil.getDeviceIdMerge(context);
        params.put("deviceId", deviceId);

        // The signature is computed before checkParamToken is added, so it covers only the other
        // parameters; adding the token first would change the signed input.
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        // The request runs asynchronously through OkHttpUtils; the outcome arrives in onError or
        // onResponse below.
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is logged and reported to onLoginListener as a failure.
                Logger.error("VISITOR_LOGIN e :" + e.toString());
                if (onLoginListener != null) {
                    onLoginListener.onFail("100", "fail");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("VISITOR_LOGIN response :" + response);
                // context is passed on so the parsed user fields are saved through it.
                parseVisitorLoginData(response, context);
            }
        });
    }

    /**
     * Turns the visitor-login response into stored user data and a login result. A missing data or
     * cancellationInfo object throws JSONException, which is only printed, so onLoginListener then
     * gets no callback at all.
     */
    private void parseVisitorLoginData(String response, Context context) {
        try {
            JSONObject json = new JSONObject(response);
            String code = StringUtils.tryGetString(json, "code", "");
            String msg = StringUtils.tryGetString(json, "msg", "");

            // A code other than "200" ends here and passes the server's own code and msg to
            // onFail, with nothing stored.
            if (!code.equals("200")) {
                if (onLoginListener != null) {
                    onLoginListener.onFail(code, msg);
                }
                return;
            }

            // Everything below needs a "data" object; the individual fields default to "" when
            // absent.
            JSONObject data = json.getJSONObject("data");
            String userId = StringUtils.tryGetString(data, "userId", "");
            String userName = StringUtils.tryGetString(data, "username", "");
            String nickname = StringUtils.tryGetString(data, "nickname", "");
            String coin = StringUtils.tryGetString(data, "coin", "");
            String header_icon = StringUtils.tryGetString(data, "head_icon", "");
            String token = StringUtils.tryGetString(data, "token", "");
            String isnew = StringUtils.tryGetString(data, "isnew", "");
            String emailStatus = StringUtils.tryGetString(data, "emailStatus", "");
            String userIdentity = StringUtils.tryGetString(data, "userIdentity", "");
            // cancellationInfo is required: without it the JSONException path above is taken even
            // if the other fields are present.
            JSONObject cancellationInfo = data.getJSONObject("cancellationInfo");
            String cancellationStatus = StringUtils.tryGetString(cancellationInfo, "cancellationStatus", "");
            String cancelDay = StringUtils.tryGetString(cancellationInfo, "day", "");
            String cancelHour = StringUtils.tryGetString(cancellationInfo, "hour", "");
            String cancelMin = StringUtils.tryGetString(cancellationInfo, "min", "");

            // The cancellation fields are kept in GameConfig. Only cancellationStatus is tested
            // further down.
            GameConfig.cancellationStatus = cancellationStatus;
            GameConfig.cancelDay = cancelDay;
            GameConfig.cancelHour = cancelHour;
            GameConfig.cancelMin = cancelMin;

            Logger.debug("cancellationStatus:" + cancellationStatus + ",cancelDay:" + cancelDay +
                    ",cancelHour:" + cancelHour + ",cancelMin:" + cancelMin);
            Logger.debug("isnew:" + isnew);
            //新用户注册事件打点
            if(isnew.equals("1") &&    !GameConfig.gameId.equals("YOUR_GAME_ID_1")
                    &&!GameConfig.gameId.equals("YOUR_GAME_ID_2")
                    &&!GameConfig.gameId.equals("YOUR_GAME_ID_3")
                    &&!GameConfig.gameId.equals("YOUR_GAME_ID_4")
                    &&!GameConfig.gameId.equals("YOUR_GAME_ID_5")
                    &&!GameConfig.gameId.equals("YOUR_GAME_ID_6")){
                // Sends the register event only for new users (isnew "1") outside the six excluded
                // game IDs. executionTime is in seconds, e.g. 1700000000123 ms gives 1700000000.
                try {
                    JSONObject behaviordata = new JSONObject();
                    behaviordata.put("executionTime",(int)(System.currentTimeMillis()/1000));
                    behaviordata.put("completionStatus","0");
                    behaviordata.put("sourceType","visitor");
                    // The event goes through recordUserBehavior, which adds userId and deviceId
                    // before sending.
                    IngameSdkManager.getInstance().recordUserBehavior("register",behaviordata.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // These four user fields are saved whatever the cancellation status; only TOKEN
            // depends on it.
            UPreferences.putString(context, "USER_ID_KEY", userId);
            UPreferences.putString(context, "USER_NAME_KEY", userName);
            UPreferences.putString(context, "EMAIL_STATUS_KEY", emailStatus);
            UPreferences.putString(context, "USER_IDENTITY_KEY", userIdentity);

            // Status "1" shows the text for key 2309 and returns without storing a token or
            // calling onLoginListener, so the game receives no login result for this attempt.
            if (GameConfig.cancellationStatus.equals("1")) {
                ToastUtil.showToast(getMyApplication(), LanguageUtil.getValue("2309"));
                return;
            } else {
                // TOKEN is stored before onSuccess runs, so a listener that calls backToken
                // already finds the new token.
                UPreferences.putString(context, "TOKEN", token);
                if (onLoginListener != null) {
                    // The server's msg is passed as the first argument, whereas checkToken and
                    // backToken pass the fixed string "success".
                    onLoginListener.onSuccess(msg, token);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     *
     * 登陆的时候判断帐号是否被注销
     * @param context
     * @param userId
     */
    private void initCancelData(final Context context, String userId) {
        // Asks the server for a stored user's cancellation state; the reply decides between a
        // fresh visitor login and the login page.
        String url = "https://www.platform.example/api/Sdk/userTimeRemaining";
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);

        // Signed the same way as visitorLogin: the signature covers every parameter except
        // checkParamToken itself.
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any failure of this check is reported to the game as a login failure with code
                // "100".
                Logger.error("USER_TIME_REMAINING e :" + e.toString());
                if (onLoginListener != null) {
                    onLoginListener.onFail("100", "fail");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("USER_TIME_REMAINING response :" + response);
                // An empty response is ignored. A parse error is routed to onError, which reports
                // a failure to onLoginListener.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        // Called only for a non-empty response, so an empty body produces no
                        // callback at all.
                        parseCancelDada(context, response);
                    } catch (JSONException e) {
                        onError(null, new Exception(), 0);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 解析帐号注销状态，已注销则游客登录
     * @param context
     * @param response
     * @throws JSONException
     */
    private void parseCancelDada(final Context context, String response) throws JSONException {
        // Throws JSONException on a malformed body, and initCancelData turns that into a reported
        // failure.
        JSONObject json = new JSONObject(response);
        String code = StringUtils.tryGetString(json, "code", "");
        String msg = StringUtils.tryGetString(json, "msg", "");
        // A "200" response with cancellation status "2" leads to a fresh visitor login, and any
        // other status opens the login page. Any other code ends here without calling
        // onLoginListener.
        if ("200".equals(code)) {
            // A "200" reply without a data object throws here as well.
            JSONObject data = json.getJSONObject("data");
            //帐号注销状态
            String cancellationStatus = StringUtils.tryGetString(data, "cancellationStatus", "");
            Logger.debug("cancellationStatus:" + cancellationStatus);
            // Only status "2" takes the visitor path; on success that login overwrites USER_ID_KEY
            // and the other user fields.
            if (cancellationStatus.equals("2")) {
                Logger.debug("该账号已被注销 游客登陆");
                visitorLogin(context);
            } else {
                // Every other status, including an empty one, leaves the stored user and shows the
                // login page.
                gotoLogin(context);
            }
        }
    }

    /**
     * 校验登录token
     *
     * @param token token
     */
    @Deprecated
    public void hideLogin(String token) {

        // An empty token does nothing; otherwise the check is left to NetUtil.hideLogin.
        if (!StringUtils.isEmpty(token)) {
            Logger.debug("hideLogin --- token不为空");

            NetUtil.hideLogin(token);
        }

    }

    /**
     * sdk初始化
     * @param application Application
     * @param gameId      游戏appId
     * @param secretKey   游戏secretKey
     */
    public void initSdk(Application application,
                        String gameId, String secretKey) {
        // The log line includes StringUtils.getHostFirstWord of the platform address.
        Logger.debug("-----------初始化sdk----------"
                + StringUtils.getHostFirstWord("https://www.platform.example/"));

        // The check runs before any field is written, so a rejected call leaves the earlier
        // configuration in place.
        if (application == null || gameId == null || secretKey == null) {
            throw new NullPointerException("application or gameId or secretKey can not be null !");
        }

        // myApplication must be assigned before getInitializeInfo and EasyFloat.init, which both
        // use it. The hide and screen broadcasts send GameConfig.gameId as gameId.
        this.myApplication = application;
        GameConfig.gameId = gameId;
        GameConfig.secretKey = secretKey;
        Logger.debug("UConstant.GAME_ID:" + GameConfig.gameId);
        // Config is fetched through NetUtil.getInitializeInfo with the stored Application.
        NetUtil.getInitializeInfo(getMyApplication());
        // EasyFloat is set up here with the Application, ahead of any openFloatBall call.
        EasyFloat.init(application, false);   //悬浮球初始化
    }

    /**
     * sdk初始化
     * @param application Application
     * @param gameId      游戏appId
     * @param secretKey   游戏secretKey
     * @param onConfigListener 初始化监听
     */
    @Deprecated
    public void initSdk(Application application,
                        String gameId, String secretKey, OnConfigListener onConfigListener) {
        // Older form that also requires onConfigListener and fetches its configuration through
        // four separate NetUtil calls instead of getInitializeInfo.
        Logger.debug("-----------初始化sdk----------");
        // onConfigListener is checked too, because NetUtil.getPageType receives it.
        if (application == null || gameId == null || secretKey == null ||
                onConfigListener == null) {
            throw new NullPointerException("application or gameId or secretKey or onConfigListener can not be null !");
        }

        this.myApplication = application;
        GameConfig.gameId = gameId;
        GameConfig.secretKey = secretKey;
        Logger.debug("UConstant.GAME_ID:" + GameConfig.gameId);

        // Connect and read timeouts are both 15000 ms, that is 15 seconds; the client is installed
        // for every later OkHttpUtils request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

        //获取 pageType
        NetUtil.getPageType(onConfigListener);
        // These three calls run right after getPageType without waiting for its result.
        NetUtil.getGameLanguage();
        NetUtil.getGameImages();
        NetUtil.getGameXY(application);

        EasyFloat.init(application, false);
    }

    /**
     * 设置Google ClientId
     * @param clientId
     */
    public void setGoogleClientId(String clientId) {
        // The client ID is kept in GameConfig.googleClientId.
        GameConfig.googleClientId = clientId;
    }

    /**
     * 设置当前区ID
     * @param regionId
     */
    public void setRegionId(String regionId) {
        // Kept in GameConfig.areaId; no request is sent here.
        GameConfig.areaId = regionId;
    }

    /**
     * 设置登录监听
     * @param listener 登录监听
     */
    public void setOnLoginListener(OnLoginListener listener) {
        // Replaces any earlier listener; passing null turns login callbacks off, since each call
        // site here checks for null.
        this.onLoginListener = listener;
    }

    /**
     * 设置登出监听
     * @param listener 登出监听
     */
    public void setOnLogoutListener(OnLogoutListener listener) {
        this.onLogoutListener = listener;
    }

    /**
     * 用户注销
     * @param listener
     */
    public void setOnLogoffListener(OnLogoffListener listener) {
        // Stored here and handed out through getOnLogoffListener; this class never calls it
        // itself.
        this.onLogoffListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        this.onAgreeListener = listener;
    }

    public void setOnUserChangeListener(OnUserChangeListener listener) {
        this.onUserChangeListener = listener;
    }

    public void setOnAwardListener(OnAwardListener listener) {
        this.onAwardListener = listener;
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    /**
     * 奖励按钮事件监听
     *
     * @param onRewardClickListener
     */
    public void setOnRewardClickListener(OnRewardClickListener onRewardClickListener) {
        this.onRewardClickListener = onRewardClickListener;
    }

    /**
     * 界面内
     * @param onInsideSwitchListener
     */
    public void setOnInsideSwitchListener(OnInsideSwitchListener onInsideSwitchListener) {
        this.onInsideSwitchListener = onInsideSwitchListener;
    }

    /**
     * 界面外
     * @param onOutsideSwitchListener
     */
    public void setOnOutsideSwitchListener(OnOutsideSwitchListener onOutsideSwitchListener){
        this.onOutsideSwitchListener = onOutsideSwitchListener;
    }

    /**
     * Null until initSdk has run.
     */
    public Application getMyApplication() {
        return myApplication;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public OnLogoutListener getOnLogoutListener() {
        return onLogoutListener;
    }

    public OnLogoffListener getOnLogoffListener() {
        return onLogoffListener;
    }


    public OnShareListener getOnShareListener() {
        return onShareListener;
    }

    public OnAgreeListener getOnAgreeListener() {
        return onAgreeListener;
    }

    public OnUserChangeListener getOnUserChangeListener() {
        return onUserChangeListener;
    }

    public OnAwardListener getOnAwardListener() {
        return onAwardListener;
    }

    public OnBindListener getOnBindListener() {
        return onBindListener;
    }

    public OnRewardClickListener getOnRewardClickListener() {
        return onRewardClickListener;
    }

    public OnInsideSwitchListener getOnInsideSwitchListener() {
        return onInsideSwitchListener;
    }

    public OnOutsideSwitchListener getOnOutsideSwitchListener() {
        return onOutsideSwitchListener;
    }

    /**
     *
     * Twitter的初始化
     * @param customerKey
     * @param customerSecret
     */
    public void setTwitterConfig(String customerKey, String customerSecret) {
        // Must follow initSdk, because the builder takes myApplication as its context.
        if (customerKey == null || customerSecret == null) {
            throw new NullPointerException("twitterKey or twitterSecretKey can not be null !");
        }
        TwitterConfig.Builder builder = new TwitterConfig.Builder(myApplication);
        // A DEBUG-level DefaultLogger together with debug(true) turns on Twitter SDK logging.
        builder.logger(new DefaultLogger(Log.DEBUG));
        builder.twitterAuthConfig(new TwitterAuthConfig(customerKey, customerSecret));
        builder.debug(true);
        Twitter.initialize(builder.build());
    }

    /**
     * 以下为友盟相关
     */
    @Deprecated
    public void initUmeng(String umengKey) {
        // Only the key is checked for null; nothing else is done with it.
        if (umengKey == null) {
            throw new NullPointerException("umengKey can not be null !");
        }
    }

    /**
     * 分享
     * @param context
     * @param platform 分享平台，如 SHARE_TWITTER
     * @param shareId  分享Id
     * @param onGameInnerShareListener
     */
    public void gameInnerShared(Context context, String platform, String shareId, OnGameInnerShareListener onGameInnerShareListener) {
        // All four arguments are required; a null one throws before the current shareManager is
        // replaced.
        if (context == null || platform == null || shareId == null || onGameInnerShareListener == null) {
            throw new NullPointerException("context or platform or shareId or onGameInnerShareListener can not be null !");
        }
        // Each call builds a manager from its own context, platform, shareId and listener;
        // handleShareResult uses the latest one.
        Logger.debug("初始化shareManager");
        shareManager = new TwitterShareManager(context, platform, shareId, onGameInnerShareListener);
        // share() starts the flow; its result comes back through the activity result that the game
        // forwards to handleShareResult.
        shareManager.share();
    }

    /**
     *
     * 处理分享结果的回调
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleShareResult(Context context, int requestCode, int resultCode, Intent data) {
        Logger.debug("处理分享回调handleShareResult");
        // Only gameInnerShared creates shareManager; a result before any share is dropped.
        if (shareManager != null) shareManager.onActivityResult(context, requestCode, resultCode, data);
    }


    /**
     * 显示悬浮窗
     *
     * @param context
     */
    public void showFloatWindow(Context context) {
        Logger.debug("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide);
        // "0" allows the ball. After showFloatActionSheet sets "1", this method and showFloatBall
        // do nothing until the value is set to "0" again.
        if (SdkConfig.Whethertohide.equals("0")) {
            openFloatBall(context);
        } else {
            Logger.debug("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide+"，不显示悬浮窗");
        }
    }



    /**
     * 隐藏悬浮窗
     * @param context
     */
    public void hideFloatWindow(Context context) {
        Logger.debug("发送隐藏悬浮窗1111111111111");
        // Hides nothing directly: it broadcasts the hideFloatReceiver action with message "hide"
        // and the current gameId, and a receiver registered for that action acts on it.
        Intent intent  = new Intent();
        intent.setAction("com.galriren.ingamelibrary.hideFloatReceiver");
        intent.putExtra("message","hide");
        intent.putExtra("gameId",GameConfig.gameId);
        context.sendBroadcast(intent);
    }

    /**
     * 打开悬浮球
     *
     * @param context
     */
    private void openFloatBall(final Context context) {
        Logger.debug("openFloatBall---------------------isFloatShow:" + isFloatShow);
        Logger.debug("openFloatBall---------------------floatLocationX:" + GameConfig.floatLocationX + ",floatLocationY:" + GameConfig.floatLocationY);

        // Once the hide or dismiss callback has cleared isFloatShow, a later call builds and shows
        // a new ball.
        if (!isFloatShow) {
            // The ball shows on the current activity only. Its starting position is
            // GameConfig.floatLocationX as x and GameConfig.floatLocationY as y.
            EasyFloat.with(context)
                    .setLayout(R.layout.float_view, new FloatViewInvoker(this, context))
                    .setShowPattern(ShowPattern.CURRENT_ACTIVITY) //浮窗展示模式，仅当前Activity页面
                    .setAnimator(new DefaultAnimator())
                    .setSidePattern(SidePattern.DEFAULT)
                    .setLocation(GameConfig.floatLocationX, GameConfig.floatLocationY)   //设置浮窗初始位置
                    .registerCallbacks(new OnFloatCallbacks() {

                        @Override
                        public void createdResult(boolean b, String s, View view) {
                            Logger.debug("b:" + b + ",s:" + s);
                            // b says whether the float was created, so a failed creation leaves
                            // isFloatShow false and lets a later openFloatBall retry.
                            isFloatShow = b;
                            Logger.debug("isFloatShow:" + isFloatShow);
                        }

                        @Override
                        public void show(View view) {
                            isFloatShow = true;
                            Logger.debug("isFloatShow:" + isFloatShow);
                        }

                        @Override
                        public void hide(View view) {
                            isFloatShow = false;
                            Logger.debug("isFloatShow:" + isFloatShow);
                        }

                        @Override
                        public void dismiss() {
                            isFloatShow = false;
                            Logger.debug("dismiss:");
                        }

                        @Override
                        public void touchEvent(View view, MotionEvent motionEvent) {
                            // Only the finger lift is examined; moves and drags pass through
                            // unchanged.
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    DecimalFormat df = new DecimalFormat("0");
                                    // The ball size in pixels is rounded by DecimalFormat("0")
                                    // before parsing, e.g. 52.6 px gives "53" and then 53.
                                    int imageWidth = Integer.parseInt(df.format(context.getResources().getDimension(R.dimen.float_size)));

                                    float rawX = motionEvent.getRawX();
                                    float rawY = motionEvent.getRawY();

                                    Logger.debug("rawX:" + rawX + ",rawY :" + rawY + ",imageWidth:" + imageWidth);
                                    // The lift point counts as at an edge when it lies within half
                                    // the ball size of any side. With imageWidth 53, imageWidth /
                                    // 2 is 26 by integer division, so on a 1080 px wide screen
                                    // rawX <= 26 or rawX >= 1054 triggers the sheet.
                                    if (rawX <= imageWidth / 2
                                            || rawX + imageWidth / 2 >= DensityUtil.getScreenWidth(context)
                                            || rawY <= imageWidth / 2
                                            || rawY + imageWidth / 2 >= DensityUtil.getScreenHeight(context)) {
                                        Logger.debug("悬浮球被拖拽到边缘了");
                                        showFloatActionSheet(context);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void drag(View view, MotionEvent motionEvent) {

                        }

                        @Override
                        public void dragEnd(View view) {

                        }
                    })
                    .show();
        }
    }

    private void showFloatActionSheet(Context context) {
        // Texts come from LanguageUtil keys 2111, 2112 and cancel.
        HideFloatSheet.setText(LanguageUtil.getValue("2111"),
                LanguageUtil.getValue("2112"),
                LanguageUtil.getValue("cancel"));
        HideFloatSheet.showHideSheet(context, new HideFloatSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    // Button 100 sets SdkConfig.Whethertohide to "1" and then hides the ball,
                    // which also blocks showFloatWindow and showFloatBall afterwards; every other
                    // button does nothing.
                    case 100:
                        SdkConfig.Whethertohide = "1";
                        hideFloatBall(context);
                        break;
                }
            }
        }, null);
    }

    /**
     * 显示悬浮球
     *
     * @param context
     */
    public void showFloatBall(Context context) {
        Logger.debug("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide);
        // Calls EasyFloat.show() instead of openFloatBall, so no new float is configured here.
        if (SdkConfig.Whethertohide.equals("0")) {
            EasyFloat.show();
        } else {
            Logger.debug("SdkConfig.Whethertohide为" + SdkConfig.Whethertohide+"，不显示悬浮窗");
        }
    }

    /**
     * 隐藏悬浮球
     *
     * @param context
     */
    public void hideFloatBall(Context context) {
        // Leaves SdkConfig.Whethertohide unchanged, so a later showFloatBall can bring the ball
        // back.
        EasyFloat.hide();
    }

    /**
     * 游戏启动：未同意协议时显示协议，否则登录
     */
    public void gameStart(Context context) {
        // A missing AGREEMENT_KEY reads as "-1", so any value other than a stored "0" shows the
        // agreement first.
        String agreementStr01 = UPreferences.getString(context, "AGREEMENT_KEY", "-1");
        Logger.debug("gameStart agreementStr01:" + agreementStr01);
        if (!agreementStr01.equals("0")) {
            if (GameConfig.pageType.equals("1")) {
                context.startActivity(
                        new Intent(context, AgreementDialogActivity.class));
            } else {
                // Pages other than the html ones show the agreement through DialogAgreementUtil
                // with "1" instead of starting an activity.
                DialogAgreementUtil.showAgreementDialog(context, "1");
            }
        } else {
            // USER_ID_KEY is read through myApplication, not the given context, so initSdk must
            // have run.
            String userId = UPreferences.getString(myApplication, "USER_ID_KEY");
            Logger.debug("gameStart userId:" + userId);
            // With no stored user this becomes a visitor login; a known user is first checked for
            // cancellation.
            if (StringUtils.isEmpty(userId)) {
                Logger.debug("gameStart 游客登录");
                visitorLogin(context);
            } else {
                Logger.debug("gameStart 判断注销状态");
                initCancelData(context, userId);
            }
        }
    }

    /**
     * 发送服务器信息，以便统计数据
     *
     * @param serverId     区域ID
     * @param roleId       角色id
     * @param registerNum  注册人数
     * @param onlineNum    在线人数
     */
    public void sendServerInfoCondition(String serverId,String roleId,String registerNum,String onlineNum) {
        Logger.debug("服务器 serverId:" + serverId + ",roleId:" + roleId + ",registerNum:" + registerNum + ",onlineNum:" + onlineNum);
        // serverId and roleId are both required; registerNum and onlineNum are optional but are
        // sent only together.
        if (StringUtils.isEmpty(serverId) || StringUtils.isEmpty(roleId)) {
            return;
        }
        // Without initSdk nothing is stored or sent, and there is no error.
        if (this.myApplication != null) {
            UPreferences.putString(this.myApplication, "SERVER_ID_KEY", serverId);
            UPreferences.putString(this.myApplication, "ROLE_ID_KEY", roleId);
            String userId = UPreferences.getString(this.myApplication, "USER_ID_KEY", "");

            Logger.debug("服务器 serverId:" + serverId + ",userId:" + userId + ",roleId:" + roleId);
            // onInsideSwitchListener is passed on as it is, null included.
            NetUtil.gameStart(userId,serverId,roleId,onInsideSwitchListener);
            if (!StringUtils.isEmpty(registerNum) && !StringUtils.isEmpty(onlineNum)) {
                NetUtil.sendServerInfoCondition(serverId, registerNum, onlineNum);
            }
        }
    }

    /**
     * 发送服务器信息，以便统计数据，如注册人数和在线人数等
     *
     * @param serverId     区ID
     * @param registerNum  注册人数
     * @param onlineNum    在线人数
     */
    @Deprecated
    public void sendServerInfoCondition(String serverId, String registerNum, String onlineNum) {
        Logger.debug("服务器 serverId:" + serverId + ",registerNum:" + registerNum + ",onlineNum:" + onlineNum);
        // Same steps as the four-argument form but without roleId, so ROLE_ID_KEY is left as it
        // was and NetUtil.gameStart gets no listener.
        if (StringUtils.isEmpty(serverId)) {
            return;
        }
        if (this.myApplication != null) {
            UPreferences.putString(this.myApplication, "SERVER_ID_KEY", serverId);
            String userId = UPreferences.getString(this.myApplication, "USER_ID_KEY", "");

            Logger.debug("服务器 serverId:" + serverId + ",userId:" + userId);
            NetUtil.gameStart(userId,serverId);
            if (!StringUtils.isEmpty(registerNum) && !StringUtils.isEmpty(onlineNum)) {
                // Statistics are sent only when both counts are non-empty.
                NetUtil.sendServerInfoCondition(serverId, registerNum, onlineNum);
            }
        }
    }

    /**
     * 保存有角色的服务器列表
     *
     * @param serverListArray 服务器列表
     */
    public void sendServerList(JSONArray serverListArray) {
        Logger.debug("sendServerList serverListArray：" + serverListArray);
        try {
            if (serverListArray != null) {
                // The list is cleared only when the new array has entries, so null or empty input
                // keeps the previous GameConfig.roleServerList. A parse error partway leaves the entries
                // read so far.
                if (serverListArray.length() > 0) {

                    JSONObject serverListObj = null;
                    GameConfig.roleServerList.clear();
                    for (int i = 0; i < serverListArray.length(); i++) {
                        // LoginInfo fields are reused: account holds serverId, password holds
                        // serverName and token holds roleName.
                        LoginInfo loginInfo = new LoginInfo();
                        serverListObj = serverListArray.getJSONObject(i);
                        String serverId = StringUtils.tryGetString(serverListObj, "serverId", "");
                        String serverName = StringUtils.tryGetString(serverListObj, "serverName", "");
                        String roleName = StringUtils.tryGetString(serverListObj, "roleName", "");
                        loginInfo.setAccount(serverId);
                        loginInfo.setPassword(serverName);
                        loginInfo.setToken(roleName);

                        GameConfig.roleServerList.add(loginInfo);
                    }
                }

            } else {
                Logger.debug("sendServerList 有角色的服务器列表为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("sendServerList 解析服务器列表出现错误");
        }

    }

    /**
     * 游戏数据上传接口
     *
     * @param eventType    事件类型
     * @param eventData    事件的具体数据（json字符串）
     */
    public void recordUserBehavior(String eventType,String eventData) {
        // Null arguments throw, while empty strings or a missing myApplication are dropped
        // silently.
        if (eventType == null || eventData == null) {
            throw new NullPointerException("behaviorType or details can not be null !");
        }
        try{
            if (!StringUtils.isEmpty(eventData) && !StringUtils.isEmpty(eventType) && myApplication != null) {
                // eventData must be a JSON object string; an invalid one is caught below and the
                // event is not sent.
                JSONObject object = new JSONObject(eventData);
                //用户id
                String userId = UPreferences.getString(myApplication, "USER_ID_KEY", "");
                // userId is added only when a user is stored, while deviceId is always added. put
                // replaces any same-named key already in eventData.
                if (!StringUtils.isEmpty(userId)) {
                    Logger.debug("打点 --- userId:" + userId);//用户id
                    object.put("userId",userId);
                }
                //设备id
                String deviceId = DeviceUtil.getDeviceIdMerge(myApplication);
                Logger.debug("打点 --- deviceId:" + deviceId);//设备id
                object.put("deviceId",deviceId);

                Logger.debug("打点 --- behaviorType:" + eventType + ",details:" + object.toString());
                NetUtil.userBehavior(eventType,object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 发送控制屏幕广播
     */
    public void screenControl(Context context,String control) {
        Logger.debug("发送控制屏幕广播 control：" + control);
        // Works like hideFloatWindow but with the screenReceiver action and the caller's control
        // string as message.
        Intent intent  = new Intent();
        intent.setAction("com.galriren.ingamelibrary.screenReceiver");
        intent.putExtra("message",control);
        intent.putExtra("gameId",GameConfig.gameId);
        context.sendBroadcast(intent);
    }
    /**
     * 停止服务
     *
     * @param context 上下文
     */
    public void stopService(Context context) {
        // Nothing happens while intentService is null.
        if (intentService != null) {
            context.stopService(intentService);
        }
    }

    public void showExitDialog(final Context context) {
        Logger.debug("退出app弹窗");

        ExitActionSheet.setText(
                LanguageUtil.getValue("tips29"),
                LanguageUtil.getValue("tips30"),
                LanguageUtil.getValue("close"));
        // Button 100 clears the user cache and then leaves: the three listed game IDs kill the
        // whole process, and any other game finishes the given context, which must then be an
        // Activity or the cast throws.
        ExitActionSheet.showHideSheet(context, new ExitActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 100:
                        // clearUserCache runs first, so the stored user data is gone before the
                        // app or activity is closed.
                        ClearCacheUtil.clearUserCache(context);
                        if (GameConfig.gameId.equals("YOUR_GAME_ID_7")
                                || GameConfig.gameId.equals("YOUR_GAME_ID_8")
                                || GameConfig.gameId.equals("YOUR_GAME_ID_9")) {
                            Logger.debug("自己的游戏");
                            killAppProcess();
                        } else {
                            Logger.debug("其他游戏");
                            ((Activity) context).finish();
                        }
                        if (onLogoutListener != null) {
                            onLogoutListener.onLogout();
                        }
                        break;
                    default:
                }
            }
        }, null);
    }


    /**
     * Kill process，preserve caches
     */
    public void killAppProcess() {
        //获取ActivityManager
        Activity curActivity = MyActivityManager.getInstance().getCurrentActivity();
        // Needs MyActivityManager to hold a current activity, since its getSystemService provides
        // the ActivityManager.
        ActivityManager mActivityManager = (ActivityManager) curActivity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> mAppTaskList = mActivityManager.getAppTasks();
        // Each task of the app is finished and removed before the process exit calls that follow.
        for (ActivityManager.AppTask appTask : mAppTaskList) {
            appTask.finishAndRemoveTask();
        }
        //退出程序
        System.exit(0);
        //完全退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void checkWord(String parameter, OnCheckWordListener onCheckWordListener) {
        // Passes straight through to NetUtil.checkWord, which reports to onCheckWordListener.
        NetUtil.checkWord(parameter, onCheckWordListener);
    }

    /**
     * 领取奖励  用户身份为5时跳转绑定界面，否则跳转修改绑定界面
     *
     * @param context
     */
    public void receiveRewards(Context context) {

        String userIdenty = UPreferences.getString(context, "USER_IDENTITY_KEY", "");
        // Identity "5" opens the bind page; any other value, an empty one included, opens the
        // modify page.
        if (userIdenty.equals("5")) {
            if (GameConfig.pageType.equals("1")) {
                Intent intent = new Intent(context, BindDialogNewActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, JavaBindDialogNewActivity.class);
                context.startActivity(intent);
            }
        } else {
            if (GameConfig.pageType.equals("1")) {
                Intent intent = new Intent(context, ModifyUserDialogActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, JavaModifyUserDialogActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public void showQuestionnaire(Context context) {
        // pageType "1" opens QuestActivity and any other value JavaQuestActivity.
        if (GameConfig.pageType.equals("1")) {
            Intent intent = new Intent(context, QuestActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, JavaQuestActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 记录游戏用户分享信息
     *
     * @param serverId     服务器ID
     * @param shareId      分享ID
     * @param shareContent 分享内容
     * @param shareAward   分享奖励
     * @param shareStatus  分享状态
     */
    public void recordShare(String serverId, String shareId, String shareContent, String shareAward, String shareStatus) {
        // Without initSdk the share is dropped silently.
        if (myApplication != null) {
            String userId = UPreferences.getString(myApplication, "USER_ID_KEY", "");
            Logger.debug("记录分享 --- userId ：" + userId + ",serverId:" + serverId + ",shareId:" + shareId + ",shareContent:" + shareContent + ",shareAward:" + shareAward + ",shareStatus:" + shareStatus);
            // The request is sent only when all six values are non-null.
            if (userId != null && serverId != null && shareId != null && shareContent != null && shareAward != null && shareStatus != null)
                NetUtil.recordShare(userId, serverId, shareId, shareContent, shareAward, shareStatus);
        }
    }

    public void jumpToPersonalInfo(Context context) {
        String userId = UPreferences.getString(context, "USER_ID_KEY", "");

        Logger.debug("点击跳转个人信息页 -- userId：" + userId);
        // Same choice as FloatButtonClickListener, but with no stored user ID nothing is shown at
        // all, not even a toast.
        if (!StringUtils.isEmpty(userId)) {
            Intent floatInfo;
            if (GameConfig.pageType.equals("1")) {
                floatInfo = new Intent(context, PersonalInfoActivity.class);
            } else {
                floatInfo = new Intent(context, JavaPersonalInfoActivity.class);
            }
            context.startActivity(floatInfo);
        }
    }

    /**
     * 返回多语言
     * 获取相关语言
     * @return  json字符串
     */
    public String getLanguage() {
        // Returns "" when GameConfig.language is empty or on a JSON error. Otherwise it returns an
        // object with keys "1" and "2".
        if (StringUtils.isNotEmpty(GameConfig.language)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("1",LanguageUtil.getValue("tips31"));
                jsonObject.put("2",LanguageUtil.getValue("tips32"));
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 界面判断是否是SDK自身的类
     * @param activity
     * @return
     */
    public boolean isLibraryActivity(Activity activity){
        // Simple names are compared, not the classes, so an activity from another package that
        // happens to share one of these simple names also matches. The list covers the html and
        // java pages plus the billing library's ProxyBillingActivity.
        return activity.getClass().getSimpleName().equals(NoticeActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(BindIngameUserActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(BindUserActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(FAQActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(ForgetPwdActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(IngameBtnActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(ModifyUserActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(NoticeListActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(PersonalInfoActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(QuestActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(RechargeActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(RegisterActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(RewardActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(ServiceActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(ServiceListActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(TwitterBtnActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaNoticeActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaLoginActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaBindIngameUserActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaBindUserActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaFaqDetailActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaFaqListActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaForgetPwdActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaModifyUserActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaNoticeDetailActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaNoticeListActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaPersonalInfoActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaQuestActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaRechargeActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaRegisterActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaServiceActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaServiceHistoryDetailActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaServiceHistoryListActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(JavaRewardActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(ProxyBillingActivity.class.getSimpleName());
    }

    /**
     * 显示服务页面
     *
     * @param context
     */
    public void showService(Context context) {
        // pageType "1" opens ServiceActivity and any other value JavaServiceActivity.
        if (GameConfig.pageType.equals("1")) {
            Intent intent = new Intent(context, ServiceActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, JavaServiceActivity.class);
            context.startActivity(intent);
        }
    }
    /**
     * 判断是否显示公告
     *
     * @param context
     */
    public void isShowNotice(Context context) {
        Logger.debug("是否显示公告 UConstant.notice_switch：" + GameConfig.noticeSwitch
                + ",UConstant.pageType:" + GameConfig.pageType
                + ",UConstant.screenType:" + GameConfig.screenType);
        // Only "0" opens a notice; any other value does nothing. pageType "1" picks the
        // htmlActivity pages, and screenType "1" picks the dialog variant.
        if (GameConfig.noticeSwitch.equals("0")) {//0-显示公告
            //直接跳转公告页面
            Intent intent;
            if (GameConfig.pageType.equals("1")) {
                if (GameConfig.screenType.equals("1")) {
                    intent = new Intent(context, NoticeDialogActivity.class);
                } else {
                    intent = new Intent(context, NoticeActivity.class);
                }
            } else {
                if (GameConfig.screenType.equals("1")) {
                    intent = new Intent(context, JavaNoticeDialogActivity.class);
                } else {
                    intent = new Intent(context, JavaNoticeActivity.class);
                }
            }
            context.startActivity(intent);
        }
    }


    /**
     * 判断是否显示公告与登录
     *
     * @param context
     */
    public void isShowLogin(final Context context) {
        Logger.debug("是否显示公告与登录 UConstant.notice_switch：" + GameConfig.noticeSwitch
                + ",UConstant.pageType:" + GameConfig.pageType
                + ",UConstant.screenType:" + GameConfig.screenType);
        // Notice switch "0" shows the notice in place of login at this point.
        if (GameConfig.noticeSwitch.equals("0")) {//0-显示公告
            //直接跳转公告页面
            Intent intent;
            if (GameConfig.pageType.equals("1")) {
                if (GameConfig.screenType.equals("1")) {
                    intent = new Intent(context, NoticeDialogActivity.class);
                } else {
                    intent = new Intent(context, NoticeActivity.class);
                }
            } else {
                if (GameConfig.screenType.equals("1")) {
                    intent = new Intent(context, JavaNoticeDialogActivity.class);
                } else {
                    intent = new Intent(context, JavaNoticeActivity.class);
                }
            }
            context.startActivity(intent);
        } else {  //不显示公告

            // The expiry is read through myApplication but the token through the given context.
            long tokenFailureTime = UPreferences.getLong(myApplication,"TOKEN_FAILURE_TIME");
            String token = UPreferences.getString(context,"TOKEN");

            // A stored expiry together with a token starts nothing here; the game is left to
            // obtain the token, for example through backToken.
            if(tokenFailureTime != -1 && !StringUtils.isEmpty(token)){
                Logger.debug("有token或勾选了免登陆");
            }else{
                Logger.debug("没有token或没勾选免登陆，需要登录");
               gotoLogin(context);
            }
        }
    }
}
