/*
 * Hosts a web login page and turns its JavaScript button events into platform login requests. On
 * creation it posts any saved username and password to fetch the page address. parseHtmlUrl stores
 * the result in loginUrl and posts code 1, and notifyCallback's case 1 then loads that address
 * into webView. Page buttons call the JsBridge methods exposed as "Answer"; each login path first
 * asks the server to confirm the agreement flag kept in agreementChecked. Password, visitor,
 * Google and Twitter logins all end in parseLoginResponse, which reports to the shared
 * OnLoginListener and posts code 3 or 4, which notifyCallback turns into a toast and, on success,
 * closes the activity.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import b.a.a.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

    /** 加载进度条 */
    private ProgressBar progressBar;
    /** 接口回调 */
    private OnLoginListener loginListener;
    /** twitter登录工具类 */
    private TwitterLoginUtils twitterLoginUtils;
    /** html协议用户是否已选择 */
    private String agreementChecked = "1";
    /** 服务端生成的url地址 */
    private String loginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        progressBar = findViewById(R.id.progress_bar);
        // Read once here; parseLoginResponse null-checks it, so a missing listener only skips the
        // callbacks and the toasts still appear.
        loginListener = IngameSdkManager.getInstance().getOnLoginListener();
        // Must be assigned before the URL response can arrive, because case 1 loads into webView
        // and silently skips when it is null.
        webView = findViewById(R.id.login_web_view);

        bindProgressBar(progressBar);

        // These are the values saved by login's onResponse on the previous password login; on a
        // first run both are empty strings and are sent as such.
        String username = UPreferences.getString(this, "INGAME_USERNAME","");
        String pwd = UPreferences.getString(this, "INGAME_PWD","");
        n0Placeholder();
        // Asynchronous: the page is loaded later from notifyCallback, not here.
        getHtmlUrl(username, pwd);

        // An object added with addJavascriptInterface becomes visible to page script only after
        // the next page load, and that load happens later in case 1, so the bridge is available to
        // the login page.
        webView.addJavascriptInterface(new JsBridge(LoginActivity.this), "Answer");

    }

    private void n0Placeholder() {}

    /**
     * 处理子线程返回的消息
     *
     * @param message 消息
     */
    @Override
    public void notifyCallback(Message message){
        // Codes 1 and 2 come from parseHtmlUrl and codes 3 and 4 from parseLoginResponse; the
        // string in message.obj is the server's msg text.
        switch (message.what){

            case 1:
                //获取Url地址成功
                Logger.info("loginUrl :" + loginUrl);
                if (webView != null){
                    webView.loadUrl(loginUrl);
                }

                break;

            case 2:
                //获取Url地址失败
                String error = (String) message.obj;
                ToastUtil.showToast(this, error);
                break;

            case 3:
                //登录成功
                String msg = (String) message.obj;
                ToastUtil.showToast(this, msg);
                // Success is the only outcome that closes the login screen; failures leave the
                // page open for another try.
                finish();

                break;

            case 4:
                //登录失败
                String loginMsg = (String) message.obj;
                ToastUtil.showToast(this, loginMsg);

                break;

            case 7:
                // Shows the localized text looked up under key "1008" through LanguageUtil.
                ToastUtil.showToast(this, LanguageUtil.getValue("1008"));

                break;

        }
    }

    public class JsBridge{

        /**
         * The argument is ignored; the inner class reaches the activity through
         * LoginActivity.this.
         */
        public JsBridge(Activity activity){

        }


        /**检查用户协议是否勾选回调给app*/
        @JavascriptInterface
        public void agreementCheck(String data){
            Logger.info("用户协议 isCheck:"+data);

            //data是json字符串

            if (!StringUtils.isEmpty(data)){
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    // Takes the page's "checked" value, or "" when the key is absent. Empty data
                    // or malformed JSON leaves the previous value in place.
                    agreementChecked=StringUtils.tryGetString(object,"checked","");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }




        /**忘记密码*/
        @JavascriptInterface
        public void forgetBtn(){
            Logger.info("点击了忘记密码");
            LoginActivity.this.startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
        }

        /**切换到注册*/
        @JavascriptInterface
        public void registerBtn(){
            Logger.info("点击了注册");
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            LoginActivity.this.startActivity(intent);
        }

        /**点击登录*/
        @JavascriptInterface
        public void login(String nameAndPwd){
            Logger.info("点击了登录");
            // Makes a blocking server round trip. On false, nothing further happens here; any
            // server message has already been shown as a toast.
            boolean isArgeed = checkAgreement();
            if (isArgeed){
                // nameAndPwd 用户名+密码 json数据
                try {
                    JSONObject object2=new JSONObject(nameAndPwd);
                    // The page sends JSON such as {"ingameUsername":"a","ingamePassword":"b"}; a
                    // missing key becomes "", which is still posted to the server.
                    String username=StringUtils.tryGetString(object2,"ingameUsername","");
                    String password=StringUtils.tryGetString(object2,"ingamePassword","");

                    //进行登录
                    LoginActivity.this.login(username, password);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**点击GameCenter登录*/
        @JavascriptInterface
        public void gamecenterlogin(){
            Logger.info("点击了gamecenter登录");

        }

        /**点击华为登录*/
        @JavascriptInterface
        public void huaweiLogin(){
            Logger.info("点击了huawei登录");
            boolean isArgeed = checkAgreement();
            if (isArgeed){
                LoginActivity.this.huaweiLogin();
            }
        }

        /**点击Google登录*/
        @JavascriptInterface
        public void googleLogin(String data){
            Logger.info("点击了google登录");
            boolean isArgeed = checkAgreement();
            if (isArgeed){
                // Request code 1002 must match the first branch of onActivityResult, which turns
                // the sign-in result into an openid login.
                GoogleSignInManager.startSignIn(LoginActivity.this,1002);
            }
        }

        /**
         * openidLogin 第三方登录 target 对应着五个字符串，分别对应游客 line facebook yahoo twitter
         */
        @JavascriptInterface
        public void openidLogin(String target){
            Logger.info("点击了第三方登录 target:"+target);
            boolean isArgeed = checkAgreement();
            if (isArgeed){
                try {
                    // The argument is JSON such as {"target":"visitor"}, not a bare word. Matching
                    // is exact and case-sensitive: only "visitor" and "twitter" reach visitorLogin
                    // and twitterLogin, and an empty or missing target is ignored.
                    JSONObject object2=new JSONObject(target);
                    String toProvider=StringUtils.tryGetString(object2,"target","");
                    if (!StringUtils.isEmpty(toProvider)){
                        if (toProvider.equals("visitor")){
                            Logger.info("选择了游客登录");
                            visitorLogin();
                        }else if (toProvider.equals("line")){
                            Logger.info("选择了line登录");

                        }else if (toProvider.equals("facebook")){
                            Logger.info("选择了facebook登录");

                        }else if (toProvider.equals("yahoo")){
                            Logger.info("选择了yahoo登录");

                        }else if (toProvider.equals("twitter")){
                            Logger.info("选择了twitter登录");
                            twitterLogin();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }

        /**点击applle登录*/
        @JavascriptInterface
        public void appleLogin(){
            Logger.info("点击了apple登录");

        }


        /**点击测试用户登录*/
        @JavascriptInterface
        public void testUserBtn(String data){
            Logger.info("点击了测试用户:"+data);

            if (!StringUtils.isEmpty(data)){
                JSONObject object2= null;
                try {
                    object2 = new JSONObject(data);
                    // Stores the value under TEST_USER_KEY; a missing "testUser" key stores "".
                    String testUser=StringUtils.tryGetString(object2,"testUser","");
                    //设置测试用户id
                    UPreferences.putString(LoginActivity.this, "TEST_USER_KEY",testUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }



    }


    /**
     * 通过游客身份进行登录
     */
    private void visitorLogin() {
        showProgress(progressBar);

        Map<String, String> params = CommonParams.getParams();
        // The device id is the only identity sent for a visitor account.
        params.put("deviceId", deviceId);
        // sign is called last, after every other entry is in the map, so its input includes them
        // all; any parameter put after this line would not be part of that input.
        params.put("checkParamToken", ParamSignUtil.sign(params));

        OkHttpUtils
                .post()
                .url("https://www.platform.example/api/login/visitorLogin")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only hides the spinner: no toast, no message and no
                        // listener callback follow.
                        Logger.error("e :" + e.toString());
                        hideProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("response :" + response);
                        hideProgress(progressBar);

                        //解析数据
                        parseLoginResponse(response);
                    }
                });
    }

    /**使用open identyfi login进行第三方登录 */
    private void openIdLogin(final String target, String uid, final String nickname, final String email, String icon, String gender, String bindtype) {

        showProgress(progressBar);

        Map<String, String> params = CommonParams.getParams();
        params.put("target", target);
        params.put("uid", uid);
        params.put("token", uid);	//与uid相同
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindtype);
        params.put("deviceId", deviceId);
        params.put("checkParamToken", ParamSignUtil.sign(params));

        // Example: Twitter user 42 named "bob" logs target:twitter, token:42, nickname:bob, with
        // email, icon and gender empty and bindtype:1.
        Logger.info("target:"+target+",token:"+uid+",nickname:"+nickname+",email:"+email+",icon:"+icon+",gender:"+gender+",bindtype:"+bindtype);

        OkHttpUtils
                .post()
                .url("https://www.platform.example/api/login/openidLogin")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("response :" + response);
                        hideProgress(progressBar);

                        //存本地
                        if (target.equals("twitter")){
                            Logger.info("twitter登录成功 存用户信息");
                            UPreferences.putString(LoginActivity.this, "OPEN_ID_LOGIN_TYPE","twitter");
                        }

                        parseLoginResponse(response);
                    }
                });


    }

    /**
     * 解析返回的数据
     * @param string
     */
    private void parseLoginResponse(String string) {
        try {
            JSONObject object=new JSONObject(string);
            // Missing fields default to "", so a body without "code" counts as a failure and
            // reaches onFail with code "".
            String code = StringUtils.tryGetString(object, "code", "");
            String msg = StringUtils.tryGetString(object, "msg", "");

            Message message = null;
            if (code.equals("200")){
                // getJSONObject throws when "data" is absent; the catch below then swallows it, so
                // a "200" reply without data produces neither a listener callback nor a toast.
                JSONObject objectData = object.getJSONObject("data");
                String userId = StringUtils.tryGetString(objectData, "userId", "");
                String username = StringUtils.tryGetString(objectData, "username", "");
                String nickname = StringUtils.tryGetString(objectData, "nickname", "");
                String coin = StringUtils.tryGetString(objectData, "coin", "");
                String headIcon = StringUtils.tryGetString(objectData, "head_icon", "");
                String token = StringUtils.tryGetString(objectData, "token", "");

                // The bean is filled here but not passed on; only token and userId are stored
                // below.
                UserBean userBean = new UserBean();
                userBean.setUserId(userId);
                userBean.setUsername(username);
                userBean.setNickname(nickname);
                userBean.setCoin(coin);
                userBean.setHead_icon(headIcon);
                userBean.setToken(token);

                if (loginListener != null){
                    loginListener.onSuccess(msg, token);
                }

                //存本地
                UPreferences.putString(this, "TOKEN", token);
                //userId 字段
                UPreferences.putString(this, "USER_ID_KEY",userId);


                message = Message.obtain();
                message.what = 3;
                message.obj = msg;

            }else{

                if (loginListener != null){
                    loginListener.onFail(code, msg);
                }

                message = Message.obtain();
                message.what = 4;
                message.obj = msg;

            }

            // Posted in both branches so the outcome always reaches notifyCallback as code 3 or 4;
            // only a JSON parse error skips it.
            messageHandler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 进行登录
     *
     * @param username 用户名
     * @param password 密码
     */
    private void login(String username, String password) {
        showProgress(progressBar);

        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        // "0" marks this as the username-and-password login, as opposed to the visitor and openid
        // endpoints.
        params.put("loginType","0");
        params.put("deviceId", deviceId);
        params.put("checkParamToken", ParamSignUtil.sign(params));

        OkHttpUtils
                .post()
                .url("https://www.platform.example/api/login/login")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("response :" + response);
                        hideProgress(progressBar);

                        //存本地
                        UPreferences.putString(LoginActivity.this, "INGAME_USERNAME",username);
                        UPreferences.putString(LoginActivity.this, "INGAME_PWD",password);


                        //解析数据
                        parseLoginResponse(response);
                        
                    }
                });

    }

    /**
     * 获取Html游戏的url地址
     *
     * @param username 用户名
     * @param password 密码
     */
    private void getHtmlUrl(String username, String password) {
        showProgress(progressBar);

        Map<String, String> params = CommonParams.getParams();
        // Unlike the login requests, no deviceId is sent here; the signature covers htmlId and the
        // two credential fields.
        params.put("htmlId", "1");
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        params.put("checkParamToken", ParamSignUtil.sign(params));

        OkHttpUtils
                .post()
                .url("https://www.platform.example/api/sdk/getHtmlUrl")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        // On failure the spinner hides and no URL is ever loaded, leaving the page
                        // blank.
                        hideProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("response :" + response);
                        hideProgress(progressBar);

                        parseHtmlUrl(response);
                    }
                });

    }

    /**
     * 解析html5之后的数据
     *
     * @param string 字符串
     */
    private void parseHtmlUrl(String string) {
        try {
            // The callback has to be set before parseHtml5UrlData runs, because the parse reports
            // its outcome only through this callback.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String msg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String code, String data) {
                    // loginUrl is set before the message is sent, so the handler never sees the
                    // old address.
                    loginUrl = data;

                    messageHandler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void huaweiLogin() {
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002){
            //谷歌授权回调
            Logger.info("谷歌授权回调");
            // Google sign-in data maps to openIdLogin: the Google id serves as both uid and token,
            // name becomes the nickname, icon and gender are empty, and bindtype is "1".
            GoogleSignInManager.handleActivityResult(requestCode, data, 1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String googleId, String name, String email) {
                    Logger.info("谷歌授权成功 name:"+name+",email:"+email+",id:"+googleId);

                    openIdLogin("google", googleId, name, email, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    Logger.info("谷歌授权失败");
                }
            });
        }else if (requestCode == 140){
            Logger.info("twitter登录 -- step6");
            // twitterLoginUtils is created only in twitterLogin, so this branch relies on that
            // having run in this activity instance.
            twitterLoginUtils.onActivityResult(requestCode , resultCode , data);
        }
    }

    /**检测用户协议是否勾选**/
    private boolean checkAgreement(){
        // Stays false unless the server answers with code "200"; an I/O or parse error also
        // returns false, without any toast.
        boolean isArgeed = false;

        Map<String, String> params = CommonParams.getParams();
        params.put("checked", agreementChecked);
        params.put("checkParamToken", ParamSignUtil.sign(params));

        String urlPath="https://www.platform.example//api/sdk/agreementCheck";

        // execute() here is the blocking form that returns a Response, so the calling bridge
        // thread waits for the server's answer before any login starts.
        try {
            Response response= OkHttpUtils
                    .post()
                    .url(urlPath)
                    .params(params)
                    .build()
                    .execute();

            String checkResponseBody = response.body().string();
            Logger.info("checkResponseBody :" + checkResponseBody);
            if (!StringUtils.isEmpty(checkResponseBody)){
                JSONObject objectCheck = new JSONObject(checkResponseBody);
                String code = StringUtils.tryGetString(objectCheck, "code", "");
                String msg = StringUtils.tryGetString(objectCheck, "msg", "");

                if (code.equals("200")){
                    isArgeed = true;
                }else{
                    // The server decides the message, for example telling the user to accept the
                    // agreement when agreementChecked is not the expected value.
                    ToastUtil.showToast(LoginActivity.this, msg);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isArgeed;
    }


    //twitter
    private void twitterLogin(){
        Logger.info("twitter登录 -- step1");
        // A new helper replaces any earlier one on each tap, so onActivityResult always forwards
        // to the helper created last.
        twitterLoginUtils = new TwitterLoginUtils(LoginActivity.this);

        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Logger.info("twitter登录 -- step2");
                TwitterSession session = result.data;

                String userName = session.getUserName(); // 用户名
                long userId = session.getUserId(); // 用户id

                Logger.info("twitter登录 -- userName:"+userName+",userId:"+userId);

                // The numeric Twitter id becomes a string uid, for example 42L becomes "42"; the
                // screen name is the nickname, email, icon and gender are empty, and bindtype is
                // "1".
                openIdLogin("twitter", String.valueOf(userId), userName, "", "", "", "1");


            }

            @Override
            public void failure(TwitterException exception) {
                // Failure is only logged; the user sees no message and the listener is not told.
                Logger.info("twitter登录 -- failure step5");
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy");
    }


}
