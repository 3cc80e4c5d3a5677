/*
 * Hosts a login web page in a WebView and bridges its JavaScript calls to native account flows:
 * password login and registration, visitor login, third-party sign-in, logout and account
 * cancellation. On create it first asks the server for the cancellation cooling-off state, and
 * only after that answer (through message 101) fetches and loads the login page URL. Network
 * callbacks pass their bodies to handleLoginResponse or handleRegisterResponse, which save user
 * data in UPreferences and post numbered messages to messageHandler. notifyCallback turns those
 * numbers into toasts, page loads, finishing or the cancellation dialog. Fields such as loginType,
 * isCheck and daysNum are written by JS calls and read later when a login response arrives.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.StyleRes;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.listener.OnLogoffListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 登陆弹出框 new
 */
public class LoginDialogNewActivity extends BaseActivity {
    /**
     * Shown by showFullscreenProgress before every request and hidden again in both onError and
     * onResponse of that request.
     */
    private ProgressBar progressBar;

    /**
     * Written by parseLoginHtml when parsing succeeds and loaded into webView when message 1 is
     * handled, so it is null until the first page fetch completes.
     */
    private String loginUrl;
    /**
     * These three listeners are read from IngameSdkManager once in onCreate. Every use checks for
     * null, so a game that registered none still gets the toasts and the finish.
     */
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnLogoffListener logoffListener;
    /**
     * Set just before each login request starts. handleLoginResponse reads it to choose the
     * sourceType of a new-user report; the value "ingame", or an empty value, suppresses that
     * report.
     */
    private String loginType;
    /**
     * Created only in startTwitterLogin. onActivityResult forwards request code 140 to it, so it
     * is null until a Twitter login has been started.
     */
    private TwitterLoginUtils twitterLoginUtils;
    /**
     * URL of the cancellation page, set by fetchDialogUrl and loaded by showLogoffDialog.
     */
    private String dialogUrl;
    /**
     * Built and shown by showLogoffDialog. CancelDialogJsInterface dismisses it, so it stays null
     * until message 8 has been handled once.
     */
    private CustomDialog dialog;

    /**
     * Sent as the "checked" parameter by checkAgreement. It starts as "1" and is replaced by
     * whatever the page passes to agreementCheck, including "" when that JSON has no "checked"
     * key.
     */
    private String agreementChecked="1";
    /**
     * Both come from freeLoginBtn. After a successful login a token expiry time is stored only
     * when isCheck is "1" and daysNum is not empty; both stay null when the page never calls
     * freeLoginBtn.
     */
    private String isCheck, daysNum;//免登陆

    /**
     * Registered under the name "Answer" on the main WebView in onCreate. Its methods are called
     * from the page's script on the WebView's JavaScript bridge thread, which lets checkAgreement
     * block there while it waits for the server.
     */
    public class LoginJsInterface {
        @SuppressWarnings("unused")
        public LoginJsInterface(Activity activity) {}

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newOpenIdLogin(String info) {//new 点击了三方登录
            Logger.info("点击了new第三方登录 json:"+info);

            // The default "-1" means a user with no stored choice always goes to the agreement
            // screen first.
            String agreementStr=UPreferences.getString(LoginDialogNewActivity.this,"AGREEMENT_KEY","-1");//0表示同意协议,1表示用户不同意协议
            Logger.info("agreementStr:"+agreementStr);
            if(!agreementStr.equals("0")){
                Intent intent=new Intent(LoginDialogNewActivity.this,AgreementDialogActivity.class);
                // When that activity returns RESULT_OK, onActivityResult posts message 100, which
                // reloads the page once a user id is stored. The user then has to tap the login
                // button again.
                startActivityForResult(intent,1003);
                return;
            }

            // checkAgreement makes a synchronous network call and shows the server's message
            // itself when it refuses, so this method just stops.
            if(!checkAgreement()){
                return;
            }

            try {
                JSONObject root=new JSONObject(info);
                String type=StringUtils.tryGetString(root,"type","");//3-推特，5-游客，7-google

                // tryGetString yields the "" default when "type" is absent, which ends the call
                // here.
                if(StringUtils.isEmpty(type)){
                    return;
                }

                if(type.equals("5")){//游客登录
                    Logger.info("选择了游客登录");
                    loginType="visitor";
                    visitorLogin();
                }else if(type.equals("7")){//google登录
                    Logger.info("选择了google登录");
                    loginType="google";
                    // The request code 1002 must match the one onActivityResult tests, or the
                    // sign-in result is never handled.
                    GoogleSignInManager.startSignIn(LoginDialogNewActivity.this, 1002);//谷歌登录
                }else if(type.equals("3")){//推特登录
                    Logger.info("选择了twitter登录");
                    loginType="twitter";
                    startTwitterLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newClosePage(){//new 点击了关闭按钮
            Logger.info("点击了new关闭");
            finish();
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newTips(String json){
            Logger.info("new提示 json："+json);

            if(!StringUtils.isNotEmpty(json)){
                return;
            }

            try {
                JSONObject root=new JSONObject(json);
                String msg=StringUtils.tryGetString(root,"msg","");
                ToastUtil.showToast(LoginDialogNewActivity.this,msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newIngameLogin(String json){
            Logger.info("点击了new登录");

            if(!checkAgreement()){
                return;
            }

            try {
                JSONObject root=new JSONObject(json);
                String ingameUsername=StringUtils.tryGetString(root,"ingameUsername","");
                String ingamePassword=StringUtils.tryGetString(root,"ingamePassword","");
                loginType="ingame";
                ingameLogin(ingameUsername,ingamePassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newIngameRegister(String json){
            Logger.info("点击了new注册");

            if(StringUtils.isEmpty(json)){
                return;
            }

            handleRegisterJson(json);
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newLogout(){
            Logger.info("点击了new退出登录");
            ClearCacheUtil.clearUserCache(LoginDialogNewActivity.this);//清除对应的值
            //重新请求接口
            fetchAgreementPage();
            if(logoutListener!=null){
                logoutListener.onLogout();
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void googleLogin(String json){//登录验证
            Logger.info("点击了google登录");

            if(!checkAgreement()){
                return;
            }

            loginType="google";
            GoogleSignInManager.startSignIn(LoginDialogNewActivity.this, 1002);//谷歌登录
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void popUpProtocol(){
            Logger.info("点击了popUpProtocol");
            Intent intent=new Intent(LoginDialogNewActivity.this,AgreementDialogActivity.class);
            startActivityForResult(intent,1003);
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void cancellationCancel(){
            Logger.info("点击了new再次确认页面-》取消按钮");
            LoginDialogNewActivity.this.finish();
        }


        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void huaweiLogin(){
            Logger.info("点击了huawei登录");
            if(!checkAgreement()){
                return;
            }
            loginType="huawei";
            startHuaweiLogin();
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void cancellationSuccessOk(){
            Logger.info("点击了new直接注销成功页面-》ok按钮");
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void forgetBtn(){
            Logger.info("点击了忘记密码");
            Intent intent = new Intent(LoginDialogNewActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void login(String nameAndPwd){//登录验证 输入框中的账号和密码
            Logger.info("点击了登录");

            if(!checkAgreement()){
                return;
            }

            try {
                JSONObject root=new JSONObject(nameAndPwd);
                String ingameUsername=StringUtils.tryGetString(root,"ingameUsername","");
                String ingamePassword=StringUtils.tryGetString(root,"ingamePassword","");

                loginType="ingame";
                ingameLogin(ingameUsername,ingamePassword);//最原始的调用login接口
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void registerBtn(){
            Logger.info("点击了注册");
            Intent intent = new Intent(LoginDialogNewActivity.this, RegisterActivity.class);
            startActivity(intent);
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void registerSubmit(String info){
            Logger.info("点击了注册 info:"+info);
            if(StringUtils.isEmpty(info)){
                return;
            }
            handleRegisterJson(info);
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void agreementCheck(String isCheck){
            Logger.info("用户协议 isCheck:"+isCheck);
            if(StringUtils.isEmpty(isCheck)){
                return;
            }

            try {
                JSONObject root=new JSONObject(isCheck);
                agreementChecked = StringUtils.tryGetString(root,"checked","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void cancellationBtn(){//new 注销 点击注销按钮
            Logger.info("点击了new切换账号页面-》点击了注销按钮 UConstant.cancellationStatus："+GameConfig.cancellationStatus);
            if(GameConfig.cancellationStatus.equals("0")){
                fetchHtmlPage("26");

            }else if(GameConfig.cancellationStatus.equals("1")){
                fetchHtmlPage("27");

            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void openidLogin(String target){
            Logger.info("点击了第三方登录 target:"+target);

            if(!checkAgreement()){
                return;
            }

            try {
                JSONObject root=new JSONObject(target);
                String targetStr=StringUtils.tryGetString(root,"target","");

                if(StringUtils.isEmpty(targetStr)){
                    return;
                }

                if(targetStr.equals("visitor")){//游客登录
                    Logger.info("选择了游客登录");
                    loginType="visitor";
                    visitorLogin();

                }else if(targetStr.equals("facebook")){//facebook登录
                    Logger.info("选择了facebook登录");
                }else if(targetStr.equals("yahoo")){//雅虎登录
                    Logger.info("选择了yahoo登录");
                }else if(targetStr.equals("twitter")){//推特登录
                    Logger.info("选择了twitter登录");
                    loginType="twitter";
                    startTwitterLogin();
                }else if(targetStr.equals("line")){//line登录
                    Logger.info("选择了line登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void testUserBtn(String json){
            Logger.info("点击了测试用户:"+json);
            if(StringUtils.isEmpty(json)){
                return;
            }

            try {
                JSONObject root=new JSONObject(json);
                String testUserStr=StringUtils.tryGetString(root,"testUser","");
                UPreferences.putString(LoginDialogNewActivity.this, "TEST_USER_KEY",testUserStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void freeLoginBtn(String info){
            Logger.info("点击了免登陆按钮 info:"+info);
            handleFreeLoginInfo(info);
        }
    }

    /**
     * Reads the keys "ischeck" and "daysnum", for example {"ischeck":"1","daysnum":"7"}.
     * handleLoginResponse later uses these values to store a token expiry time.
     */
    private void handleFreeLoginInfo(String pwdInfo) {
        try {
            JSONObject root=new JSONObject(pwdInfo);
            isCheck=StringUtils.tryGetString(root,"ischeck","");
            daysNum=StringUtils.tryGetString(root,"daysnum","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what){
            case 1://显示登录页面
                Logger.info("loginUrl :"+loginUrl);
                // webView is the inherited field assigned in onCreate.
                if(webView!=null){
                    //显示一个html页面
                    webView.loadUrl(loginUrl);
                }
                break;
            case 2://解析失败
            case 4:
            case 5:
            case 9:
                // obj carries the server's "msg" or the parser's failure message, so it may be an
                // empty string.
                String errMsg=(String)msg.obj;
                ToastUtil.showToast(this,errMsg);
                break;
            case 3://登录成功
                ToastUtil.showToast(this,(String)msg.obj);
                // Message 3 is sent only by handleLoginResponse after a successful login, so the
                // dialog closes once the user data is saved.
                finish();
                break;
            case 6://注册消息
                // Skipped for the six listed game ids. Any other game records a "register"
                // behaviour with executionTime in whole seconds; for example 1234567890123 ms
                // becomes 1234567890. sourceType is always "ingame" because only
                // handleRegisterResponse posts message 6.
                if (!GameConfig.gameId.equals("googleSLG7817020049")
                        && !GameConfig.gameId.equals("huaweiSLG7817020049")
                        && !GameConfig.gameId.equals("googleSLG2241120048")
                        && !GameConfig.gameId.equals("huaweiSLG2241120048")
                        && !GameConfig.gameId.equals("googleslg4962510218")
                        && !GameConfig.gameId.equals("huaweislg4962510218")){
                    //上报用户行为数链
                    JSONObject recordParams = new JSONObject();
                    try {
                        recordParams.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        recordParams.put("completionStatus", "0");
                        recordParams.put("sourceType", "ingame");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IngameSdkManager.getInstance().recordUserBehavior("register",recordParams.toString());
                }
                break;
            case 7:
                ToastUtil.showToast(this,LanguageUtil.getValue("1008"));
                break;
            case 8:
                showLogoffDialog();
                break;
            // Posted after the agreement screen returns RESULT_OK. While USER_ID_KEY is empty it
            // re-posts itself every 1000 ms and breaks before fetching. Once an id exists, it
            // removes any queued 100s and reloads the page once.
            case 100:
                String userId = UPreferences.getString(LoginDialogNewActivity.this, "USER_ID_KEY", "");
                Logger.info("刷新页面 userId:"+userId);
                if(StringUtils.isNotEmpty(userId)){
                    // Two acceptances in a row would leave two 100s in the queue; removing them
                    // here stops a second reload.
                    messageHandler.removeMessages(100);
                } else {
                    messageHandler.sendEmptyMessageDelayed(100,1000);
                    break;
                }
                fetchAgreementPage();
                break;
            // Posted by fetchCancelData after an error, a parse failure or a code-200 reply. It
            // starts the first page load and reloads the page after cancellation data changes.
            case 101:
                //处理注销相关
                fetchAgreementPage();//重新刷新页面
                break;
        }
    }


    /**
     * Registered as "Answer" on the cancellation dialog's WebView by showLogoffDialog. Most
     * methods act on the dialog field; only the success paths also finish the activity.
     */
    public class CancelDialogJsInterface {
        @SuppressWarnings("unused")
        public CancelDialogJsInterface(Activity activity) {}
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void cancellationCancel(){
            Logger.info("点击了new再次确认页面-》取消按钮");
            if(dialog!=null){
                dialog.dismiss();
            }

        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void cancellationSuccess(){
            Logger.info("点击了new 注销成功");
            if(GameConfig.cancellationDuration.equals("0")){//没有设定的返回时间 立即清除
                Logger.info("没有设定的返回时间 立即清除");
                ClearCacheUtil.clearUserCache(LoginDialogNewActivity.this);//清除对应的值
            }else{
                Logger.info("有设定的返回时间 清token");
                ClearCacheUtil.clearSpecificCache(LoginDialogNewActivity.this,"TOKEN");//清除对应的值 token
            }
            if(logoffListener!=null){
                logoffListener.onLogoff();
            }
            if(dialog!=null){
                dialog.dismiss();
            }
            LoginDialogNewActivity.this.finish();
        }
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void cancellationSuccessOk(){
            Logger.info("点击了new直接注销成功页面-》ok按钮");
            if(dialog!=null){
                dialog.dismiss();
            }
            LoginDialogNewActivity.this.finish();
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void closeCoolingoffperiod(String json){//点击过程取消注销后，取消注销成功后 ，前端应关闭此页面
            Logger.info("点击了new点击取消注销按钮，取消注销成功后 ，前端应关闭此页面 json:"+json);
            if(StringUtils.isNotEmpty(json)){
                try {
                    JSONObject root=new JSONObject(json);
                    String token=StringUtils.tryGetString(root,"token","");

                    UPreferences.putString(LoginDialogNewActivity.this, "TOKEN",token);
                    if(loginListener!=null){
                        loginListener.onSuccess("success",token);
                    }

                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    LoginDialogNewActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newClosePage(){//new 点击了关闭按钮
            Logger.info("点击了new关闭");
            if(dialog!=null){
                dialog.dismiss();
            }
        }

        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void newTips(String json){
            Logger.info("new提示 json："+json);

            if(!StringUtils.isNotEmpty(json)){
                return;
            }

            try {
                JSONObject root=new JSONObject(json);
                String msg=StringUtils.tryGetString(root,"msg","");
                ToastUtil.showToast(LoginDialogNewActivity.this,msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login);

        RelativeLayout rootView = (RelativeLayout) findViewById(IdRes.login_root_rl);
        progressBar = findViewById(IdRes.progress_bar);
        webView = findViewById(IdRes.login_web_view);

        if ("2".equals(GameConfig.layoutType)) {
            resizeView(rootView, 0.5f, 0.75f);
        }else{
            resizeView(rootView, 0.8f, 0.8f);
        }

        logoutListener= IngameSdkManager.getInstance().getOnLogoutListener();
        loginListener= IngameSdkManager.getInstance().getOnLoginListener();
        logoffListener= IngameSdkManager.getInstance().getOnLogoffListener();

        bindProgressBar(progressBar);

        fetchCancelData();//刚进入时 拉取注销冷静期
        webView.addJavascriptInterface(new LoginJsInterface(this),"Answer");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy");
    }

    /**
     * 注销请求
     */
    private void fetchCancelData() {
        String userId = UPreferences.getString(LoginDialogNewActivity.this, "USER_ID_KEY","");
        Logger.info("initCancelData userId:"+userId);

        showFullscreenProgress(progressBar);

        Map<String,String> paramsMap=CommonParams.getParams();
        paramsMap.put("userId",userId);
        // The signature is computed last over the map as it stands, so any parameter added after
        // this line would be sent unsigned. Every request method here keeps that order.
        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));

        OkHttpUtils
                .post()
                .url("https://www.sdkservice.example/api/Sdk/userTimeRemaining")
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        //处理这个请求request回调失败
                        Logger.error("USER_TIME_REMAINING e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                        messageHandler.sendEmptyMessage(101);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //处理这个请求request,response回调成功
                        Logger.info("USER_TIME_REMAINING response :" + response);
                        hideFullscreenProgress(progressBar);

                        if(!StringUtils.isEmpty(response)){
                            try {
                                handleCancelTimeResponse(response);
                            } catch (JSONException e) {
                                // Sending the JSON failure into onError reuses its cleanup:
                                // progress is hidden again and message 101 still loads the page.
                                onError(null,new Exception(),0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Copies cancellationStatus and the remaining day, hour and minute strings into GameConfig,
     * where cancellationBtn and handleLoginResponse read them. Status "2" clears the user cache. A
     * reply without a "data" object throws JSONException to fetchCancelData, which reports it as
     * an error.
     */
    private void handleCancelTimeResponse(String response) throws JSONException {
        JSONObject root=new JSONObject(response);
        String code=StringUtils.tryGetString(root,"code","");
        String msg=StringUtils.tryGetString(root,"msg","");
        if("200".equals(code)){
            JSONObject data = root.getJSONObject("data");

            GameConfig.cancellationStatus = StringUtils.tryGetString(data, "cancellationStatus", "");
            GameConfig.cancelDay = StringUtils.tryGetString(data, "day", "");
            GameConfig.cancelHour = StringUtils.tryGetString(data, "hour", "");
            GameConfig.cancelMin = StringUtils.tryGetString(data, "min", "");

            Logger.info("cancellationStatus:" + GameConfig.cancellationStatus
                    +",cancelDay:"+GameConfig.cancelDay
                    +",cancelHour:"+GameConfig.cancelHour
                    +",cancelMin:"+GameConfig.cancelMin);
            if(GameConfig.cancellationStatus.equals("2")){
                ClearCacheUtil.clearUserCache(LoginDialogNewActivity.this);//清除对应的值
            }

            messageHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Runs the request synchronously with execute(), so it blocks its caller until the server
     * answers. That is why it is called only from the bridge methods. It returns true only for
     * code "200". A non-200 code toasts the server's msg, while an empty body, an IOException or
     * bad JSON return false with no toast.
     */
    private boolean checkAgreement() {
        Map<String,String> paramsMap= CommonParams.getParams();
        paramsMap.put("checked",agreementChecked);
        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));
        boolean checkSucc=false;
        try {
            String checkResponseBody= OkHttpUtils.post()
                    .url("https://www.sdkservice.example//api/sdk/agreementCheck")
                    .params(paramsMap)
                    .build()
                    .execute()
                    .body()
                    .string();
            Logger.info("checkResponseBody :" + checkResponseBody);

            if(!StringUtils.isEmpty(checkResponseBody)){
                JSONObject checkRoot=new JSONObject(checkResponseBody);
                String checkCode=StringUtils.tryGetString(checkRoot,"code","");
                String checkMsg=StringUtils.tryGetString(checkRoot,"msg","");

                if(checkCode.equals("200")){
                    checkSucc=true;
                }else{
                    ToastUtil.showToast(LoginDialogNewActivity.this,checkMsg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return checkSucc;
    }

   /**
     * 注册
     */
    private void ingameRegister(final String ingameUsername, final String ingamePassword, final String confirmPassword, final String testUser) {
        LoginDialogNewActivity.this.showFullscreenProgress(progressBar);

        Map<String,String> paramsMap=CommonParams.getParams();
        paramsMap.put("ingameUsername",ingameUsername);
        paramsMap.put("ingamePassword",ingamePassword);
        paramsMap.put("confirmPassword",confirmPassword);
        paramsMap.put("deviceId",deviceId);
        paramsMap.put("testUser",testUser);
        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));

        OkHttpUtils
                .post()
                .url("https://www.sdkservice.example/api/login/register")
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        //处理这个请求request回调失败
                        Logger.error("REGISTER e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //处理这个请求request,response回调成功
                        Logger.info("REGISTER response :" + response);
                        LoginDialogNewActivity.this.hideFullscreenProgress(progressBar);

                        handleRegisterResponse(response,ingameUsername,ingamePassword);
                    }
                });
    }

    /**
     * ingame登录
     */
    private void ingameLogin(final String ingameUsername, final String ingamePassword) {
        LoginDialogNewActivity.this.showFullscreenProgress(progressBar);

        Map<String,String> paramsMap= CommonParams.getParams();
        paramsMap.put("ingameUsername",ingameUsername);
        paramsMap.put("ingamePassword",ingamePassword);
        paramsMap.put("loginType","0");
        paramsMap.put("deviceId",deviceId);
        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));



        OkHttpUtils
                .post()
                .url("https://www.sdkservice.example/api/login/login")
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        //处理这个请求request回调失败
                        Logger.error("IN_GAME_LOGIN e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //处理这个请求request,response回调成功
                        Logger.info("IN_GAME_LOGIN response :" + response);
                        LoginDialogNewActivity.this.hideFullscreenProgress(progressBar);

                        UPreferences.putString(LoginDialogNewActivity.this,"INGAME_USERNAME",ingameUsername);
                        UPreferences.putString(LoginDialogNewActivity.this,"INGAME_PWD",ingamePassword);

                        handleLoginResponse(response);
                    }
                });
    }


    /**
     * 华为登录
     */
    private void startHuaweiLogin() {
    }

    /**
     * Creates a new TwitterLoginUtils on every call and installs the result callback. The sign-in
     * result returns through onActivityResult with request code 140. On success the numeric
     * Twitter user id is sent as both uid and token, and the user name as nickname, with bindType
     * "1". Failure only logs.
     */
    private void startTwitterLogin() {
        Logger.info("twitter登录 -- step1");
        twitterLoginUtils=new TwitterLoginUtils(this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {
                Logger.info("twitter登录 -- failure step5");
            }

            @Override
            public void success(Result<TwitterSession> result) {
                Logger.info("twitter登录 -- step2");
                TwitterSession twitterSession=result.data;
                String userName=twitterSession.getUserName();
                long userId=twitterSession.getUserId();

                Logger.info("twitter登录 -- userName:"+userName+",userId:"+userId);
                openIdLogin("twitter",String.valueOf(userId),userName, "", "", "", "1");
            }
        });
    }

    /**
     * Sends only the common parameters and the deviceId, so the server identifies the visitor by
     * device. The reply goes to the shared handleLoginResponse.
     */
    private void visitorLogin() {
        LoginDialogNewActivity.this.showFullscreenProgress(progressBar);

        Map<String,String> paramsMap=CommonParams.getParams();
        paramsMap.put("deviceId",deviceId);
        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));

        OkHttpUtils
                .post()//
                .url("https://www.sdkservice.example/api/login/visitorLogin")
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        //处理这个请求request回调失败
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //处理这个请求request,response回调成功
                        Logger.info("response :" + response);
                        LoginDialogNewActivity.this.hideFullscreenProgress(progressBar);

                        handleLoginResponse(response);
                    }
                });
    }


    /**
     * The token argument is sent as both "uid" and "token". Google passes its user id here and
     * Twitter its numeric user id. For target "twitter" the OPEN_ID_LOGIN_TYPE entry is written on
     * any response, before the code is checked.
     */
    private void openIdLogin(final String target, String token, String nickname, String email, String icon,String gender,String bindType) {
        LoginDialogNewActivity.this.showFullscreenProgress(progressBar);
        Map<String,String> paramsMap= CommonParams.getParams();
        paramsMap.put("target",target);
        paramsMap.put("uid",token);
        paramsMap.put("token",token);
        paramsMap.put("nickname",nickname);
        paramsMap.put("email",email);
        paramsMap.put("icon",icon);
        paramsMap.put("gender",gender);
        paramsMap.put("bindtype",bindType);
        paramsMap.put("deviceId",deviceId);
        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));

        Logger.info("target:"+target+",token:"+token+",nickname:"+nickname+",email:"+email+",icon:"+icon+",gender:"+gender+",bindtype:"+bindType);

        OkHttpUtils
                .post()
                .url("https://www.sdkservice.example/api/login/openidLogin")
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        //处理这个请求request回调失败
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //处理这个请求request,response回调成功
                        Logger.info("response :" + response);
                        LoginDialogNewActivity.this.hideFullscreenProgress(progressBar);

                        if(target.equals("twitter")){//twitter登录成功
                            Logger.info("twitter登录成功 存用户信息");
                            UPreferences.putString(LoginDialogNewActivity.this,"OPEN_ID_LOGIN_TYPE","twitter");
                        }
                        handleLoginResponse(response);
                    }
                });
    }
    /**
       * 从服务端获取HTML并解析URL
       */
    private void fetchHtmlPage(String htmlId) {
        LoginDialogNewActivity.this.showFullscreenProgress(progressBar);

        String userId = UPreferences.getString(LoginDialogNewActivity.this, "USER_ID_KEY","");
        String agreementStatus = UPreferences.getString(LoginDialogNewActivity.this, "AGREEMENT_KEY", "");
        if(StringUtils.isEmpty(agreementStatus)){
            agreementStatus="1";
        }
        Map<String,String> paramsMap=CommonParams.getParams();
        paramsMap.put("htmlId",htmlId);
        paramsMap.put("userId",userId);
        paramsMap.put("areaId",GameConfig.areaId);
        paramsMap.put("agreementStatus",agreementStatus);

        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));

        Logger.info("htmlId："+htmlId+",userId:"+userId+",areaId:"+GameConfig.areaId+",agreementStatus:"+agreementStatus);
        OkHttpUtils
                .post()
                .url("https://www.sdkservice.example/api/sdk/getHtmlUrl")
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        //处理这个请求request回调失败
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //处理这个请求request,response回调成功
                        Logger.info("response :" + response);
                        hideFullscreenProgress(progressBar);

                        fetchDialogUrl(response);
                    }
                });

    }

    /**
     * 获取登录页面(htmlId 23)并解析URL
     */
    private void fetchAgreementPage() {
        LoginDialogNewActivity.this.showFullscreenProgress(progressBar);

        String userId = UPreferences.getString(LoginDialogNewActivity.this, "USER_ID_KEY","");
        String agreementStatus = UPreferences.getString(LoginDialogNewActivity.this, "AGREEMENT_KEY", "");
        if(StringUtils.isEmpty(agreementStatus)){
            agreementStatus="1";
        }
        Map<String,String> paramsMap=CommonParams.getParams();
        paramsMap.put("htmlId","23");
        paramsMap.put("userId",userId);
        paramsMap.put("areaId",GameConfig.areaId);
        paramsMap.put("agreementStatus",agreementStatus);

        paramsMap.put("checkParamToken",ParamSignUtil.sign(paramsMap));

        Logger.info("htmlId：23,userId:"+userId+",areaId:"+GameConfig.areaId+",agreementStatus:"+agreementStatus);
        OkHttpUtils
                .post()
                .url("https://www.sdkservice.example/api/sdk/getHtmlUrl")
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        //处理这个请求request回调失败
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //处理这个请求request,response回调成功
                        Logger.info("response :" + response);
                        hideFullscreenProgress(progressBar);

                        parseLoginHtml(response);
                    }
                });
    }

    /**
     * The callback is set through the static setter immediately before parsing, so this parse
     * reports to the dialog handlers. Failure posts 9 with the message; success stores dialogUrl
     * and posts 8 to open the dialog.
     */
    private void fetchDialogUrl(String response) {
        try {

            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String status, String msg) {
                    Message message=Message.obtain();
                    message.what=9;
                    message.obj=msg;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String status, String url) {
                    dialogUrl=url;
                    Logger.info("dialogUrl："+dialogUrl);
                    messageHandler.sendEmptyMessage(8);
                }
            });

            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sizes the dialog from screen pixels. layoutType "2" uses 0.52 × width and 0.75 × height,
     * otherwise 0.86 and 0.6. For example a 2400 × 1080 screen with type "2" gives 1248 × 810, and
     * the int casts drop any fraction. After show(), the dialog's WebView gets
     * CancelDialogJsInterface as "Answer" and loads dialogUrl.
     */
    private void showLogoffDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(LoginDialogNewActivity.this);
        int dialogWidth;
        int dialogHeight;

        if ("2".equals(GameConfig.layoutType)) {
            dialogWidth = (int) (DensityUtil.getScreenWidth(LoginDialogNewActivity.this) * 0.52);
            dialogHeight = (int) (DensityUtil.getScreenHeight(LoginDialogNewActivity.this) * 0.75);
            Logger.info("横屏 width："+dialogWidth+",height:"+dialogHeight);
        } else {
            dialogWidth = (int) (DensityUtil.getScreenWidth(LoginDialogNewActivity.this) * 0.86);
            dialogHeight = (int) (DensityUtil.getScreenHeight(LoginDialogNewActivity.this) * 0.6);
            Logger.info("竖屏 width："+dialogWidth+",height:"+dialogHeight);
        }

        dialog = builder.style(StyleRes.Theme_AppCompat_Dialog)
                .widthpx(dialogWidth)
                .heightpx(dialogHeight)
                .cancelTouchout(true)
                .view(LayoutRes.layout_logoff_h5)
                .build();
        dialog.show();

        MyWebView logoffWebView=(MyWebView) dialog.findViewById(IdRes.logoff_webview);
        Logger.info("logoffWebView:"+logoffWebView);
        logoffWebView.addJavascriptInterface(new CancelDialogJsInterface(this),"Answer");
        logoffWebView.loadUrl(dialogUrl);
    }

    /**
     * Mirrors fetchDialogUrl for the main page. It resets the static callback so failure posts 2
     * and success stores loginUrl and posts 1.
     */
    private void parseLoginHtml(String response) {
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String status, String msg) {
                    Message message=Message.obtain();
                    message.what=2;
                    message.obj=msg;
                    messageHandler.sendMessage(message);
                    //解析失败回调
                }

                @Override
                public void onParseSuccess(String status, String url) {
                    //解析成功回调
                    loginUrl=url;
                    messageHandler.sendEmptyMessage(1);
                }
            });

            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);//解析HTML页面
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理登录结果
     */
    private void handleLoginResponse(String response) {
        String code;
        String msg;

        try {
            JSONObject root=new JSONObject(response);
            code=StringUtils.tryGetString(root,"code","");
            msg=StringUtils.tryGetString(root,"msg","");

            if(!code.equals("200")){
                if(loginListener!=null){
                    loginListener.onFail(code,msg);
                }

                Message message=Message.obtain();
                message.what=4;
                message.obj=msg;
                messageHandler.sendMessage(message);
            }else{
                JSONObject data=root.getJSONObject("data");

                String userId=StringUtils.tryGetString(data,"userId","");
                String userName=StringUtils.tryGetString(data,"username","");
                String nickName=StringUtils.tryGetString(data,"nickname","");
                String coin=StringUtils.tryGetString(data,"coin","");
                String headIcon=StringUtils.tryGetString(data,"head_icon","");
                String token=StringUtils.tryGetString(data,"token","");
                String isNew=StringUtils.tryGetString(data,"isnew","");//1表示新用户,0表示老用户
                String emailStatus=StringUtils.tryGetString(data,"emailStatus","");
                String userIdentity=StringUtils.tryGetString(data,"userIdentity","");

                Logger.info("isnew:"+isNew+",loginType:"+loginType);

                //新用户且不是id登录
                if(isNew.equals("1")&&!StringUtils.isEmpty(loginType)&&!loginType.equals("ingame")
                        && !GameConfig.gameId.equals("googleSLG7817020049")
                        && !GameConfig.gameId.equals("huaweiSLG7817020049")
                        && !GameConfig.gameId.equals("googleSLG2241120048")
                        && !GameConfig.gameId.equals("huaweiSLG2241120048")
                        && !GameConfig.gameId.equals("googleslg4962510218")
                        && !GameConfig.gameId.equals("huaweislg4962510218")){
                    //上报用户行为数链
                    JSONObject recordParams = new JSONObject();
                    try {
                        recordParams.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        recordParams.put("completionStatus", "0");
                        if(loginType.equals("huawei")){
                            recordParams.put("sourceType", "huawei");

                        }else if(loginType.equals("twitter")){
                            recordParams.put("sourceType", "twitter");

                        }else if(loginType.equals("google")){
                            recordParams.put("sourceType", "google");

                        }else if(loginType.equals("visitor")){
                            recordParams.put("sourceType", "visitor");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IngameSdkManager.getInstance().recordUserBehavior("register",recordParams.toString());
                }

                UPreferences.putString(LoginDialogNewActivity.this,"USER_ID_KEY",userId);
                UPreferences.putString(LoginDialogNewActivity.this,"USER_NAME_KEY",userName);
                UPreferences.putString(LoginDialogNewActivity.this,"EMAIL_STATUS_KEY",emailStatus);

                UPreferences.putString(LoginDialogNewActivity.this,"USER_IDENTITY_KEY",userIdentity);

                // A user who is in the cancellation cooling-off state gets a toast and the
                // activity closes. TOKEN is not written, message 3 is not posted and onSuccess is
                // not called.
                if(GameConfig.cancellationStatus.equals("1")){
                    ToastUtil.showToast(LoginDialogNewActivity.this, LanguageUtil.getValue("2309"));
                    LoginDialogNewActivity.this.finish();
                    return;
                }else{
                    UPreferences.putString(LoginDialogNewActivity.this,"TOKEN",token);
                    // daysNum must be a decimal integer string such as "7" for Integer.parseInt.
                    // Util.getEndTime then derives the stored TOKEN_FAILURE_TIME from the current
                    // time and that day count.
                    if("1".equals(isCheck) && StringUtils.isNotEmpty(daysNum)){//记录免登陆信息
                        UPreferences.putLong(LoginDialogNewActivity.this,"TOKEN_FAILURE_TIME",Util.getEndTime(System.currentTimeMillis(),Integer.parseInt(daysNum)));
                    }
                }

                Message message=Message.obtain();
                message.what=3;
                message.obj=msg;
                messageHandler.sendMessage(message);
                if(loginListener!=null){
                    loginListener.onSuccess(msg,token);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验注册输入，通过后调用注册接口
     */
    private void handleRegisterJson(String json) {
        try {
            JSONObject root=new JSONObject(json);
            String ingameUsername=StringUtils.tryGetString(root,"ingameUsername","");
            String ingamePassword=StringUtils.tryGetString(root,"ingamePassword","");
            String confirmPassword=StringUtils.tryGetString(root,"confirmPassword","");
            String testUser=StringUtils.tryGetString(root,"testUser","");

            if(StringUtils.isEmpty(ingameUsername)){
                ToastUtil.showToast(LoginDialogNewActivity.this, LanguageUtil.getValue("1001"));
                return;
            }
            if(StringUtils.isEmpty(ingamePassword)){
                ToastUtil.showToast(LoginDialogNewActivity.this, LanguageUtil.getValue("1002"));
                return;
            }
            if(StringUtils.isEmpty(confirmPassword)){
                ToastUtil.showToast(LoginDialogNewActivity.this, LanguageUtil.getValue("1102"));
                return;
            }

            ingameRegister(ingameUsername,ingamePassword,confirmPassword,testUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏自动注册后的回调处理
     */
    private void handleRegisterResponse(String response, final String ingameUsername, final String ingamePassword) {
        String code;
        String msg;

        try {
            JSONObject root=new JSONObject(response);
            code=StringUtils.tryGetString(root,"code","");
            msg=StringUtils.tryGetString(root,"msg","");

            if(code.equals("200")){
                messageHandler.sendEmptyMessage(6);

                //自动登录
                ingameLogin(ingameUsername,ingamePassword);

            }else{
                Message message=Message.obtain();
                message.what=5;
                message.obj=msg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1002){//google登录 回调

            Logger.info("谷歌授权回调");

            GoogleSignInManager.handleActivityResult(requestCode, data, 1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String userId, String name, String email) {
                    Logger.info("谷歌授权成功 name:"+name+",email:"+email+",id:"+userId);
                    //请求openIdLogin接口
                    openIdLogin("google",userId,name,email, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    Logger.info("谷歌授权失败");
                }
            });
        }else if(requestCode==140){
            //推特登录
            Logger.info("twitter登录 -- step6");
            twitterLoginUtils.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode==1003){
           if(resultCode==RESULT_OK){
               messageHandler.sendEmptyMessage(100);//手动点击的同意
           }
        }
    }

}
