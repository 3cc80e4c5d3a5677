/*
 * Runs the SDK login dialog: a WebView page whose JavaScript bridge, registered as "Answer", sends
 * the user's choices back to this activity. On creation it posts the saved credentials to fetch
 * the page URL and loads that page once the URL is parsed. Visitor, account, registration and
 * third-party sign-ins each build a signed form POST. Every login response goes through
 * handleLoginResponse, which reports to the OnLoginListener, stores the token and closes the
 * dialog. Network callbacks pass results to the UI through messageHandler messages whose what
 * codes notifyCallback handles; loginType, isCheck, daysNum and agreementChecked are set from the
 * bridge and read later.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import b.a.a.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity shown as a resized dialog whose WebView drives every login route; deviceId, webView and
 * messageHandler are inherited members used by all the request methods.
 */
public class LoginDialogActivity extends BaseActivity {

    private ProgressBar progressBar;
    private String loginUrl;
    private OnLoginListener onLoginListener;
    /**
     * Set by freeLoginBtn; only the value "1" makes handleLoginResponse store a token expiry time.
     */
    private String isCheck; //用于免登陆
    /**
     * Number of days, as a string, that handleLoginResponse turns into TOKEN_FAILURE_TIME when
     * isCheck is "1"; left unused when empty.
     */
    private String daysNum; //用于免登陆
    private TwitterLoginUtils twitterLoginUtils;
    /**
     * Holds one of visitor, twitter, huawei, google or ingame, set just before each route starts;
     * only handleLoginResponse reads it, to pick sourceType for a new user.
     */
    private String loginType; //用于统计的注册方式
    /**
     * Replaced from the page by agreementCheck; becomes "" if the page's JSON has no "checked"
     * key, and is sent as-is to the server in checkAgreement.
     */
    private String agreementChecked ="1"; //记录协议是否勾选 默认勾选

    /**
     * Sizes the dialog, then requests the login page URL; the page itself is loaded later by
     * notifyCallback case 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login);
        RelativeLayout rl = findViewById(IdRes.login_root_rl);
        progressBar = findViewById(IdRes.progress_bar);
        webView = findViewById(IdRes.login_web_view);

        // Default dialog size is 80% by 62%; layoutType "2" switches to a wider-than-tall 50% by
        // 75% box. Both are fractions passed to resizeView.
        float widthPercent = 0.8f;
        float highPercent = 0.62f;
        if ("2".equals(GameConfig.layoutType)) {
            widthPercent = 0.5f;
            highPercent = 0.75f;
        }
        resizeView(rl, widthPercent, highPercent);

        // Captured once here; every later success or failure report goes to this listener and is
        // skipped when it is null.
        onLoginListener = IngameSdkManager.getInstance().getOnLoginListener();
        bindProgressBar(progressBar);

        // Credentials saved by a previous ingameLogin response; both default to "" on first run
        // and are sent when asking for the page URL.
        String username = UPreferences.getString(this, "INGAME_USERNAME", "");
        String password = UPreferences.getString(this, "INGAME_PWD", "");
        // Asynchronous: the page loads only after the response is parsed, so the interface added
        // on the next line is already registered when loadUrl runs.
        requestLoginUrl(username, password);
        // Page scripts reach the LoginJsInterface methods under the name "Answer".
        webView.addJavascriptInterface(new LoginJsInterface(this), "Answer");
    }


    /**
     * Runs the UI work for the what codes sent through messageHandler in this class: 1 loads the
     * page, 2, 4 and 5 show msg.obj as a toast, 3 shows it and closes the dialog, 6 records a
     * registration.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            // loginUrl was assigned by the parse callback before message 1 was sent, so it is
            // current here.
            case 1://加载登录页
                Logger.d("loginUrl :" + loginUrl);
                if (webView != null) {
                    webView.loadUrl(loginUrl);
                }
                break;
            // 2 is a page-URL parse failure, 4 a failed login and 5 a failed registration; all
            // carry the server text in obj.
            case 2:
            case 4:
            case 5://错误提示
                String errorMsg = (String) msg.obj;
                ToastUtil.showToast(this, errorMsg);
                break;
            // Sent only by handleLoginResponse after the token is stored, so the dialog closes
            // only on a successful login.
            case 3://登录成功
                String loginMsg = (String) msg.obj;
                ToastUtil.showToast(this, loginMsg);
                finish();
                break;
            // Sent after a successful account registration; the listed gameId values skip the
            // statistics call, and any other gameId records a register event with sourceType
            // "ingame".
            case 6:
                //记录注册行为 排除SLG渠道
                if (!GameConfig.gameId.equals("googleSLG7817020049") &&
                        !GameConfig.gameId.equals("huaweiSLG7817020049") &&
                        !GameConfig.gameId.equals("googleSLG2241120048") &&
                        !GameConfig.gameId.equals("huaweiSLG2241120048") &&
                        !GameConfig.gameId.equals("googleslg4962510218") &&
                        !GameConfig.gameId.equals("huaweislg4962510218")) {
                    JSONObject behaviorObj = new JSONObject();
                    try {
                        // Seconds since the epoch, cast to int; for example 1,700,000,000,123 ms
                        // becomes 1700000000.
                        int time = (int) (System.currentTimeMillis() / 1000);
                        behaviorObj.put("executionTime", time);
                        behaviorObj.put("completionStatus", "0");
                        behaviorObj.put("sourceType", "ingame");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IngameSdkManager.getInstance().recordUserBehavior("register", behaviorObj.toString());
                }
                break;
            case 7:
                ToastUtil.showToast(this, LanguageUtil.getValue("1008"));
                break;
        }

    }

    /**
     * Routes sign-in results: 1002 is the request code googleLogin passes to startSignIn, and 140
     * is handed to the Twitter helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            //google授权回调
            Logger.d("谷歌授权回调");

            // The same 1002 is passed again so the manager can match the result before calling
            // back.
            GoogleSignInManager.handleActivityResult(requestCode, data, 1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String userId, String userName, String userEmail) {
                    Logger.d("谷歌授权成功 name:" + userName + ",email:" + userEmail + ",id:" + userId);
                    // Google sign-in is sent as an open-ID login with the account email, no icon
                    // or gender, and bindtype "1".
                    openIdLogin("google",userId, userName, userEmail, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    Logger.d("谷歌授权失败");
                }
            });
        } else if (requestCode == 140) {
            // twitterLoginUtils is assigned only in startTwitterLogin, so this branch relies on a
            // Twitter login having been started in this activity.
            Logger.d("twitter登录 -- step6");
            //Twitter登陆回调
            twitterLoginUtils.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
    }

    /**
     * Bridge object whose methods are called by the page's JavaScript; each receives its data as a
     * JSON string and parses it itself.
     */
    public class LoginJsInterface {
        public LoginJsInterface(Activity context) {

        }

        //第三方登录
        @JavascriptInterface
        public void openidLogin(String target) {
            // Expects JSON such as {"target":"twitter"}; an empty or missing target does nothing,
            // and malformed JSON is only logged.
            Logger.d("点击了第三方登录 target:" + target);
            // Each login route first asks the server to confirm the agreement; a false result
            // stops the route, and any toast comes from checkAgreement.
            if (!checkAgreement()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(target);
                String t = StringUtils.tryGetString(jsonObject, "target", "");
                if (!StringUtils.isEmpty(t)) {
                    // The visitor route needs no user input; requestVisitorLogin sends only the
                    // common parameters and deviceId.
                    if (t.equals("visitor")) {
                        Logger.d("选择了游客登录");
                        loginType = "visitor";
                        requestVisitorLogin();
                    } else if (t.equals("facebook")) {
                        Logger.d("选择了facebook登录");
                    } else if (t.equals("yahoo")) {
                        Logger.d("选择了yahoo登录");
                    } else if (t.equals("twitter")) {
                        Logger.d("选择了twitter登录");
                        // loginType is set before the flow starts so a new-user response is tagged
                        // with the twitter source.
                        loginType = "twitter";
                        startTwitterLogin();
                    } else if (t.equals("line")) {
                        Logger.d("选择了line登录");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void huaweiLogin() {
            Logger.d("点击了huawei登录");
            // Same agreement check as the other routes; loginType is tagged "huawei" before
            // doHuaweiLogin runs.
            if (!checkAgreement()) {
                return;
            }
            loginType = "huawei";
            doHuaweiLogin();
        }

        //google登陆
        @JavascriptInterface
        public void googleLogin(String target) {
            // The target argument is not read; sign-in starts with request code 1002, which
            // onActivityResult matches.
            Logger.d("点击了google登录");
            if (!checkAgreement()) {
                return;
            }
            loginType = "google";
            GoogleSignInManager.startSignIn(LoginDialogActivity.this, 1002);
        }

        //Ingame登陆
        @JavascriptInterface
        public void login(String nameAndPwd) {
            // Reads ingameUsername and ingamePassword from the page JSON, defaulting to "" when
            // absent; both are sent to the server unchecked.
            Logger.d("点击了登录");
            if (!checkAgreement()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(nameAndPwd);
                String name = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
                String pwd = StringUtils.tryGetString(jsonObject, "ingamePassword", "");

                loginType = "ingame";
                ingameLogin(name, pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //注册
        @JavascriptInterface
        public void registerBtn() {
            // Opens the separate registration screen without an agreement check; this dialog stays
            // open underneath.
            Logger.d("点击了注册");
            startActivity(new Intent(LoginDialogActivity.this, RegisterActivity.class));
        }

        //忘记密码
        @JavascriptInterface
        public void forgetBtn() {
            // Opens the password recovery screen, likewise without an agreement check.
            Logger.d("点击了忘记密码");
            startActivity(new Intent(LoginDialogActivity.this, ForgetPwdActivity.class));
        }

        //免登陆按钮是否点击
        @JavascriptInterface
        public void freeLoginBtn(String info) {
            // Only stores the choice; it takes effect when a later login succeeds.
            Logger.d("点击了免登陆按钮 info:" + info);
            saveFreeLoginInfo(info);
        }

        //注册提交
        @JavascriptInterface
        public void registerSubmit(String registerInfo) {
            // Registration submitted from this page skips checkAgreement; an empty payload is
            // ignored.
            Logger.d("点击了注册提交");
            if (StringUtils.isEmpty(registerInfo)) {
                return;
            }
            handleRegisterSubmit(registerInfo);
        }

        /*
        测试用户
         */
        @JavascriptInterface
        public void testUserBtn(String info) {
            // Stores the page's testUser value, or "" when the key is absent, under TEST_USER_KEY;
            // empty input leaves the stored value untouched.
            Logger.d("点击了测试用户:" + info);
            if (StringUtils.isEmpty(info)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(info);
                String testFlag = StringUtils.tryGetString(jsonObject, "testUser", "");
                UPreferences.putString(LoginDialogActivity.this, "TEST_USER_KEY", testFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*
        用户协议是否勾选
         */
        @JavascriptInterface
        public void agreementCheck(String info) {
            // An empty argument keeps the previous agreementChecked value; JSON without "checked"
            // sets it to "".
            Logger.d("用户协议 isCheck:" + info);
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    agreementChecked = StringUtils.tryGetString(jsonObject, "checked", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    向服务器同步校验协议是否勾选
     */
    private boolean checkAgreement(){
        // Blocks on a synchronous POST instead of a callback, which works because bridge methods
        // are called on a WebView background thread rather than the main thread.
        Map<String, String> params = CommonParams.getParams();
        params.put("checked", agreementChecked);
        //加密处理
        String tokenKey = ParamSignUtil.sign(params);
        // Signing happens before the token is added, so checkParamToken is never part of the
        // signed set; every request in this class follows this order.
        params.put("checkParamToken", tokenKey);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        try {
            // Returns true only when the server replies with code "200"; an empty body, another
            // code, an I/O failure or unparsable JSON all return false.
            Response response = postFormBuilder.url("https://www.service-host.example//api/sdk/agreementCheck").params(params).build().execute();
            ResponseBody responseBody = response.body();
            String result = responseBody.string();
            Logger.d("checkResponseBody :" + result);
            if (StringUtils.isEmpty(result)) {
               return false;
            }
            JSONObject jsonObject = new JSONObject(result);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // Any other code shows the server's msg, so the user learns why the route stopped.
            if (code.equals("200")) {
               return true;
            } else {
                ToastUtil.showToast(LoginDialogActivity.this, msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Expects JSON like {"ischeck":"1","daysnum":"7"}; absent keys give "", and malformed JSON
     * leaves both fields as they were.
     */
    private void saveFreeLoginInfo(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            isCheck = StringUtils.tryGetString(jsonObject, "ischeck", "");
            daysNum = StringUtils.tryGetString(jsonObject, "daysnum", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //处理注册数据
    private void handleRegisterSubmit(String registerInfo) {
        // Validation order is name, then password, then confirmation; the first empty one shows
        // its localized message and stops, so only one message appears per submit.
        try {
            JSONObject jsonObject = new JSONObject(registerInfo);
            String name = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
            String pwd = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
            String confirmPwd = StringUtils.tryGetString(jsonObject, "confirmPassword", "");
            String email = StringUtils.tryGetString(jsonObject, "email", "");
            String phone = StringUtils.tryGetString(jsonObject, "phone", "");
            String testUser = StringUtils.tryGetString(jsonObject, "testUser", "");

            if (StringUtils.isEmpty(name)) {
                ToastUtil.showToast(this, LanguageUtil.getValue("1001"));
                return;
            }

            if (StringUtils.isEmpty(pwd)) {
                ToastUtil.showToast(this, LanguageUtil.getValue("1002"));
                return;
            }

            // Password and confirmation are not compared here; both are sent and the server
            // decides whether they match.
            if(StringUtils.isEmpty(confirmPwd)){
                ToastUtil.showToast(this,LanguageUtil.getValue("1102"));
                return;
            }

            // Email, phone and testUser may be empty; they are passed through as given.
            registerAccount(name, pwd,confirmPwd, email, phone, testUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //注册账号
    private void registerAccount(String ingameUsername, String ingamePassword,String confirmPassword, String email, String phone, String testUser) {
        // The progress overlay stays until either callback hides it; success goes on to
        // handleRegisterResult.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", ingameUsername);
        params.put("ingamePassword", ingamePassword);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        // deviceId is sent with the account fields, so the server sees the registering device as
        // well as the login requests.
        params.put("deviceId",deviceId);
        params.put("testUser",testUser);

        //加密处理
        String tokenKey = ParamSignUtil.sign(params);
        params.put("checkParamToken", tokenKey);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.service-host.example/api/login/register").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("REGISTER e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("REGISTER response :" + response);
                hideFullscreenProgress(progressBar);
                // The plain username and password are passed on so a successful registration can
                // log in directly.
                handleRegisterResult(response,ingameUsername, ingamePassword);
            }
        });
    }

    //处理注册结果
    private void handleRegisterResult(String result,String name,String pwd){
        // A code of "200" records the registration and logs in with the same credentials; any
        // other code toasts the server msg through message 5.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {//注册成功
                //注册统计
                messageHandler.sendEmptyMessage(6);

                // Reuses the normal login request, so the new account goes through
                // handleLoginResponse like any other login and closes the dialog on success.
                ingameLogin(name, pwd);
            } else {
                //弹出TIP
                Message message = Message.obtain();
                message.what = 5;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends htmlId "1" together with the saved credentials and areaId; the response holds the page
     * URL that parseLoginUrl extracts.
     */
    private void requestLoginUrl(String name, String pwd) {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("htmlId", "1");
        params.put("ingameUsername", name);
        params.put("ingamePassword", pwd);
        params.put("areaId", GameConfig.areaId);

        //加密处理
        String tokenKey = ParamSignUtil.sign(params);
        params.put("checkParamToken", tokenKey);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.service-host.example/api/sdk/getHtmlUrl").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :" + response);
                hideFullscreenProgress(progressBar);
                // A network error only hides the progress bar, so the WebView stays blank with no
                // message.
                parseLoginUrl(response);
            }
        });
    }

    /**
     * The callback is set through a static setter on ParseHtml5UrlDataUtil, so it must be
     * registered before parseHtml5UrlData runs and will handle any later parse as well.
     */
    private void parseLoginUrl(String loginUrlData) {
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String htmlId, String htmlUrl) {
                    //唤醒Handler
                    loginUrl = htmlUrl;
                    // loginUrl is written before message 1 is sent, so notifyCallback loads the
                    // new URL.
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String htmlId, String errorMsg) {
                    //唤醒handler
                    Message message = Message.obtain();
                    // The parser's error text travels in obj and is shown as a toast by case 2.
                    message.what = 2;
                    message.obj = errorMsg;
                    messageHandler.sendMessage(message);
                }
            });
            // An unparsable response is only logged; neither callback message is sent, so the page
            // never loads.
            ParseHtml5UrlDataUtil.parseHtml5UrlData(loginUrlData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new helper is built on every tap, replacing the one onActivityResult forwards request code
     * 140 to.
     */
    private void startTwitterLogin() {
        Logger.d("twitter登录 -- step1");
        twitterLoginUtils = new TwitterLoginUtils(LoginDialogActivity.this);
        // On success the Twitter session supplies the user name and numeric id; failure is only
        // logged and leaves the dialog open.
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Logger.d("twitter登录 -- step2");
                TwitterSession session = result.data;
                String nickName = session.getUserName();
                long id = session.getUserId();
                Logger.d("twitter登录 -- userName:" + nickName + ",userId:" + id);
                // The long user id becomes a decimal string, for example 12345L gives "12345", and
                // is sent as both uid and token.
                openIdLogin("twitter", String.valueOf(id), nickName, "", "", "", "1");
            }

            @Override
            public void failure(TwitterException exception) {
                Logger.d("twitter登录 -- failure step5");
            }
        });
    }

    private void doHuaweiLogin(){

    }

    //游客登陆
    private void requestVisitorLogin() {
        // Sends only the common parameters plus deviceId, so the server links the visitor account
        // to this device.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("deviceId", deviceId);

        //加密处理
        String tokenKey = ParamSignUtil.sign(params);
        params.put("checkParamToken", tokenKey);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.service-host.example/api/login/visitorLogin").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :" + response);
                hideFullscreenProgress(progressBar);
                // Shares handleLoginResponse with every other route, so success and failure
                // handling are identical.
                handleLoginResponse(response);
            }
        });
    }


    /**
     * Tagged with loginType "0" in the form; this is the server-side field, separate from the
     * loginType field of this class.
     */
    private void ingameLogin(final String username, final String pwd) {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", pwd);
        //打标
        params.put("loginType", "0");
        params.put("deviceId",deviceId);

        //加密处理
        String tokenKey = ParamSignUtil.sign(params);
        params.put("checkParamToken", tokenKey);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.service-host.example/api/login/login").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("IN_GAME_LOGIN e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("IN_GAME_LOGIN response :" + response);
                // The credentials are written on every response, before the code is checked; the
                // next onCreate sends them to getHtmlUrl.
                hideFullscreenProgress(progressBar);
                //保存账户信息
                UPreferences.putString(LoginDialogActivity.this, "INGAME_USERNAME", username);
                UPreferences.putString(LoginDialogActivity.this, "INGAME_PWD", pwd);
                handleLoginResponse(response);
            }
        });
    }

    /**
     * Shared by Google and Twitter sign-in: the provider's user id is sent as both uid and token,
     * and target names the provider for the server.
     */
    private void openIdLogin(final String target, String userId, String nickName, String email, String headIcon, String gender, String bindType) {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("target", target);
        params.put("uid", userId);
        params.put("token", userId);
        params.put("nickname", nickName);
        params.put("email", email);
        params.put("icon", headIcon);
        params.put("gender", gender);
        // bindtype is "1" for both callers in this class.
        params.put("bindtype", bindType);
        params.put("deviceId",deviceId);

        //加密处理
        String tokenKey = ParamSignUtil.sign(params);
        params.put("checkParamToken", tokenKey);

        Logger.d("target:" + target + ",token:" + userId + ",nickname:" + nickName + ",email:" + email
                + ",icon:" + headIcon + ",gender:" + gender
                + ",bindtype:" + bindType);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.service-host.example/api/login/openidLogin").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :" + response);
                hideFullscreenProgress(progressBar);
                // Only Twitter logins record OPEN_ID_LOGIN_TYPE, and it is written on any
                // response, before the code is checked.
                if (target.equals("twitter")) {
                    Logger.d("twitter登录成功 存用户信息");
                    UPreferences.putString(LoginDialogActivity.this, "OPEN_ID_LOGIN_TYPE", "twitter");
                }
                handleLoginResponse(response);
            }
        });
    }

    /**
     * Reads code, msg and the data object; failure notifies the listener and toasts, while success
     * reports the token, saves it with the user id and optional expiry, then closes the dialog.
     */
    private void handleLoginResponse(String loginResponse) {
        try {
            JSONObject loginResJSON = new JSONObject(loginResponse);
            String code = StringUtils.tryGetString(loginResJSON, "code", "");
            String msg = StringUtils.tryGetString(loginResJSON, "msg", "");
            // A non-200 code returns here, so no token or user id is stored and the dialog stays
            // open for another try.
            if (!code.equals("200")) {
                //登陆失败返回失败信息
                if (onLoginListener != null) {
                    onLoginListener.onFail(code, msg);
                }
                //弹出TIP
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                messageHandler.sendMessage(message);
                return;
            }
            // A success code without a "data" object throws JSONException; it is caught below, so
            // the listener is never told of success.
            JSONObject jsonObject = loginResJSON.getJSONObject("data");
            String userId = StringUtils.tryGetString(jsonObject, "userId", "");
            String userName = StringUtils.tryGetString(jsonObject, "username", "");
            String nickName = StringUtils.tryGetString(jsonObject, "nickname", "");
            String coin = StringUtils.tryGetString(jsonObject, "coin", "");
            String headIcon = StringUtils.tryGetString(jsonObject, "head_icon", "");
            String token = StringUtils.tryGetString(jsonObject, "token", "");

            String isNew = StringUtils.tryGetString(jsonObject, "isnew", "");
            Logger.d("isnew:" + isNew +",loginType:" + loginType);
            // New users from the ingame route are skipped because the registration path already
            // records them through message 6 with sourceType "ingame".
            if (isNew.equals("1")) {
                //记录注册行为 排除ingame账号和SLG渠道
                if(!StringUtils.isEmpty(loginType) && !loginType.equals("ingame")){
                    // Same gameId exclusion list as notifyCallback case 6; every other gameId
                    // records the event.
                    if (!GameConfig.gameId.equals("googleSLG7817020049") &&
                            !GameConfig.gameId.equals("huaweiSLG7817020049") &&
                            !GameConfig.gameId.equals("googleSLG2241120048") &&
                            !GameConfig.gameId.equals("huaweiSLG2241120048") &&
                            !GameConfig.gameId.equals("googleslg4962510218") &&
                            !GameConfig.gameId.equals("huaweislg4962510218")) {
                            JSONObject behaviorObj = new JSONObject();
                        try {
                            int time = (int) (System.currentTimeMillis() / 1000);
                            behaviorObj.put("executionTime", time);
                            // sourceType is chosen from loginType; huawei, twitter, google and
                            // visitor map to themselves, and any other value leaves sourceType
                            // out.
                            behaviorObj.put("completionStatus", "0");
                            //注册来源
                            if (loginType.equals("huawei")){
                                behaviorObj.put("sourceType", "huawei");
                            }else if(loginType.equals("twitter")){
                                behaviorObj.put("sourceType", "twitter");
                            }else if(loginType.equals("google")){
                                behaviorObj.put("sourceType", "google");
                            }else if(loginType.equals("visitor")){
                                behaviorObj.put("sourceType", "visitor");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        IngameSdkManager.getInstance().recordUserBehavior("register", behaviorObj.toString());
                    }
                }
            }

            //登陆成功返回数据
            if (onLoginListener != null) {
                // The listener is told before the token is stored and before message 3 closes the
                // dialog.
                onLoginListener.onSuccess(msg, token);
            }

            //记录免登陆信息
            if (StringUtils.isNotEmpty(isCheck) && isCheck.equals("1")) {
                // Runs only when the user ticked free login; for example daysNum "7" passes 7 and
                // the current time to Util.getEndTime and stores the result as TOKEN_FAILURE_TIME.
                if (StringUtils.isNotEmpty(daysNum)) {
                    int days = Integer.parseInt(daysNum);
                    long endTime = Util.getEndTime(System.currentTimeMillis(), days);
                    UPreferences.putLong(this, "TOKEN_FAILURE_TIME", endTime);
                }
            }

            // The token and user id are saved on every successful login, whether or not free login
            // was ticked.
            UPreferences.putString(this, "TOKEN", token);
            UPreferences.putString(this, "USER_ID_KEY", userId);
            // Message 3 shows the server's msg and finishes the activity through notifyCallback.
            Message message = Message.obtain();
            message.what = 3;
            message.obj = msg;
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
