/*
 * Hosts a web page inside a resized dialog-style activity where the user links the current account
 * to another login: an existing or new in-game account, a Google sign-in or a Twitter sign-in. On
 * create it asks the server for the page address. The parsed address reaches notifyCallback
 * through messageHandler, and notifyCallback loads it into the web view. The page calls back
 * through JsBridge under the name "Answer" to start a bind, start a third-party sign-in whose
 * result returns through onActivityResult, claim a reward, show a toast or close. Each bind reply
 * is parsed, written to UPreferences, reported to the bind listener and posted as a message; on
 * success that message broadcasts and reloads the page.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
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
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDialogNewActivity extends BaseActivity {


    private String loginType;
    /**
     * Created only when the page picks Twitter binding; onActivityResult forwards request code 140
     * results to this instance.
     */
    private TwitterLoginUtils twitterLoginUtils;
    /**
     * Written by the parse callback just before message 1 is posted, and read when that message is
     * handled, so each reload uses the newest address.
     */
    private String loginUrl;
    /**
     * Every request shows this bar when it starts, and both the error and response callbacks hide
     * it, so a request that fails still clears it.
     */
    private ProgressBar progressBar;
    /**
     * Taken once from IngameSdkManager in onCreate and may be null, so every use is guarded.
     */
    private OnUserChangeListener userChangeListener;
    private OnBindListener bindListener;

    /**
     * Network and parse callbacks post a code here instead of touching views themselves: 1 loads
     * the stored address, 2 shows a config error, 3 and 5 mean a bind succeeded, 4 and 6 mean it
     * failed.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1: { //加载网页
                Logger.debug("loginUrl :"+loginUrl);
                // webView is the inherited field assigned in onCreate; the check skips loading if
                // it was never set.
                if (webView != null) {
                    webView.loadUrl(loginUrl);
                }
                break;
            }
            case 2: { //获取配置失败
                String err = (String) msg.obj;
                ToastUtil.showToast(this, err);
                break;
            }
            // There is no break, so a third-party bind success falls into case 5 and shares its
            // toast, broadcast and page reload.
            case 3: { //第三方绑定账号成功
            }
            case 5: { //绑定账号成功
                String err = (String) msg.obj;
                ToastUtil.showToast(this, err);
                sendBindSuccessBroadcast();
                // Asks for a fresh page address; when it parses, message 1 reloads the web view so
                // the page can show the new binding.
                requestLoginUrl();
                break;
            }

            // Falls into case 6, so a failed third-party bind only shows the server's message, and
            // the page stays as it is.
            case 4: { //第三方绑定账号错误
            }
            case 6: { //绑定账号错误
                String err = (String) msg.obj;
                ToastUtil.showToast(this, err);
                break;
            }

            case 7: {
                ToastUtil.showToast(this, LanguageUtil.getValue("1008"));
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the same request code that newBindTypeBtn passes to
        // GoogleSignInManager.startSignIn, so only that sign-in's result is handled here.
        if (requestCode == 1002) {
            Logger.debug("谷歌授权回调");
            GoogleSignInManager.handleActivityResult(requestCode, data, 1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String id, String name, String email) {
                    Logger.debug("谷歌授权成功 name:" + name + ",email:" + email + ",id:" + id);
                    // bindThirdPartyAccount sends the Google id as both uid and token, with an
                    // empty icon and gender, and bind type "2".
                    bindThirdPartyAccount("google", id, name, email, "", "", "2");
                }

                @Override
                public void onSignInFailed() {
                    // A failed sign-in is only logged; no progress bar was shown yet, so there is
                    // nothing to hide.
                    Logger.debug("谷歌授权失败");
                }
            });
        } else if (requestCode == 140) { //twitter
            Logger.debug("twitter登录 -- step6");
            // Assumes startTwitterLogin already ran, because that method creates
            // twitterLoginUtils.
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * 请求登录链接
     */
    private void requestLoginUrl() {
        showFullscreenProgress(progressBar);
        // Falls back to an empty user id when none has been stored yet.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Map<String, String> stringStringMap = CommonParams.getParams();
        stringStringMap.put("htmlId", "24");
        stringStringMap.put("userId", userId);
        stringStringMap.put("areaId", GameConfig.areaId);
        // The signature is computed last from the map as it stands at that moment, so any
        // parameter added after this line would not be covered by it.
        stringStringMap.put("checkParamToken", ParamSignUtil.sign(stringStringMap));
        OkHttpUtils.post()
                .url("https://www.service.example/api/sdk/getHtmlUrl")
                .params(stringStringMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the old page stays loaded and nothing retries the request.
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // The raw reply goes to the parser, and a usable address comes back
                        // through message 1.
                        loadHtml5Url(response);
                    }
                });
    }

    /**
     * 发送绑定成功广播
     */
    private void sendBindSuccessBroadcast() {
        Intent intent = new Intent();
        // Receivers registered for this action get "success" under the "message" extra after each
        // successful bind.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 绑定ingame成功广播");
    }

    /**
     * 解析服务器返回的网页的链接地址数据
     */
    private void loadHtml5Url(String response) {
        try {
            // The callback is registered before parsing because parseHtml5UrlData reports its
            // result only through this callback.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String response, String errMsg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = errMsg;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String response, String loginUrl) {
                    // The address is stored before message 1 is sent, so the handler reads this
                    // value and not a stale one.
                    BindDialogNewActivity.this.loginUrl = loginUrl;
                    messageHandler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            // A reply that cannot be parsed only prints a trace; no message is posted, and the
            // progress bar was already hidden by the caller.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login);
        RelativeLayout loginRootRl = (RelativeLayout) findViewById(IdRes.login_root_rl);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        webView = (MyWebView) findViewById(IdRes.login_web_view);

        // These scale factors go to resizeView; for example, layoutType "2" turns the default 0.8
        // by 0.62 into 0.5 by 0.75.
        float widthScale = 0.8f;
        float heightScale = 0.62f;
        if ("2".equals(GameConfig.layoutType)) {
            widthScale = 0.5f;
            heightScale = 0.75f;
        }
        resizeView(loginRootRl, widthScale, heightScale);

        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();
        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        bindProgressBar(progressBar);

        // The request is asynchronous and loadUrl runs only after its reply is handled, so the
        // bridge added on the next line is already in place before the page can call it.
        requestLoginUrl();
        webView.addJavascriptInterface(new JsBridge(this), "Answer");
    }

    /**
     * JS交互接口类
     * js 调用 Android代码
     */
    public class JsBridge {
        /**
         * The activity argument is ignored; the methods reach the outer activity through
         * BindDialogNewActivity.this.
         */
        public JsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void newBindOldIngame(String json) { //绑定已有的ingame账号
            Logger.debug("点击了new绑定老账号");
            // An empty payload is dropped silently, and the page gets no reply.
            if (!StringUtils.isNotEmpty(json)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
                String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
                //参数 1：老账号的昵称 2：老账号的密码 3：确认密码 4：是否新注册账号(0:是，1否)
                bindIngameAccount(ingameUsername, ingamePassword, "", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void newBindNewIngame(String json) { //绑定新的ingame账号
            Logger.debug("点击了new绑定新账号");
            if (!StringUtils.isNotEmpty(json)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
                String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
                String confirmPassword = StringUtils.tryGetString(jsonObject, "confirmPassword", "");
                // A new account is bound with isNew "0", and the page's confirm password is passed
                // on for the server to check.
                bindIngameAccount(ingameUsername, ingamePassword, confirmPassword, "0"); //参数 1：老账号的昵称 2：老账号的密码 3：确认密码 4：是否新注册账号(0:是，1否)
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void newBindTypeBtn(String json) {  //点击用 第三方账号 绑定： 3:推特 7:Google
            Logger.debug("点击了new第三方绑定 json:" + json);
            if (!StringUtils.isNotEmpty(json)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                String type = StringUtils.tryGetString(jsonObject, "type", "");
                if (StringUtils.isEmpty(type)) {
                    return;
                }

                if (type.equals("7")) { //google
                    Logger.debug("选择了google绑定");
                    // The request code must match the 1002 check in onActivityResult, or the
                    // result would never be handled.
                    GoogleSignInManager.startSignIn(BindDialogNewActivity.this, 1002);
                } else if (type.equals("3")) { //twitter
                    Logger.debug("选择了twitter绑定");
                    startTwitterLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //领取奖励
        @JavascriptInterface
        public void newGoReceiveAward() {
            Logger.debug("点击了new领取奖励");
            // The stored status defaults to empty, so a user whose bind replies never stored "1"
            // is sent to ModifyUserDialogActivity, and this activity closes.
            String emailStatus = UPreferences.getString(BindDialogNewActivity.this, "EMAIL_STATUS_KEY", "");
            if (emailStatus.equals("1")) { //绑定过邮箱直接领取
                receiveEmailReward();

            } else {//没有绑定邮箱去 绑定邮箱
                Intent intent = new Intent(BindDialogNewActivity.this, ModifyUserDialogActivity.class);
                startActivity(intent);
                finish();
            }
        }

        //关闭
        @JavascriptInterface
        public void newClosePage() {
            Logger.debug("点击了new关闭");
            finish();
        }

        //提示
        @JavascriptInterface
        public void newTips(String json) {
            Logger.debug("new提示 json：" + json);
            if (!StringUtils.isNotEmpty(json)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                String str = StringUtils.tryGetString(jsonObject, "msg", "");
                // A payload without "msg" shows an empty toast.
                ToastUtil.showToast(BindDialogNewActivity.this, str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 第三方账号绑定
     */
    private void bindThirdPartyAccount(String target, String uid, String nickname, String email, String icon, String gender, String bindType) {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(BindDialogNewActivity.this, "USER_ID_KEY", "");
        Logger.debug("userId ：" + userId);

        Map<String, String> stringStringMap = CommonParams.getParams();
        stringStringMap.put("target", target); //登录平台
        stringStringMap.put("uid", uid); //登录用户在第三方平台的标识
        // The token is filled with the same value as uid.
        stringStringMap.put("token", uid); //equal To uid
        stringStringMap.put("nickname", nickname); //昵称
        stringStringMap.put("email", email); //邮箱
        stringStringMap.put("icon", icon); //头像
        stringStringMap.put("gender", gender); //性别
        stringStringMap.put("bindtype", bindType);
        stringStringMap.put("userId", userId); //当前用户的 userId
        stringStringMap.put("deviceId", deviceId); //用户设备标识
        // serverId is added only when isLuckGame is "0" and a server id has been stored; otherwise
        // the key is left out of the request.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                stringStringMap.put("serverId", serverId);
            }
        }
        // Signed after every optional parameter is in place, for the same reason as in
        // requestLoginUrl.
        stringStringMap.put("checkParamToken", ParamSignUtil.sign(stringStringMap));
        Logger.debug("target:" + target + ",token:" + uid + ",nickname:" + nickname + ",email:" + email +
                ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindType + ",userId:" + userId + ",deviceId:" + deviceId);

        OkHttpUtils.post()
                .url("https://www.service.example/api/login/openidLogin")
                .params(stringStringMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // Parsing and the resulting message run inside the response callback; a
                        // network error skips them, so the listener is told nothing.
                        handleOpenIdLoginResponse(response);

                    }
                });
    }

    /**
     * 领取邮箱奖励
     */
    private void receiveEmailReward() {
        Logger.debug("绑定过邮箱直接领奖 hasEmailReward");
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        // Unlike the bind requests, serverId is always sent here, even when it is an empty string.
        String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
        Map<String, String> stringStringMap = CommonParams.getParams();
        stringStringMap.put("userId", userId);
        stringStringMap.put("serverId", serverId);
        stringStringMap.put("checkParamToken", ParamSignUtil.sign(stringStringMap));

        OkHttpUtils.post().url("https://www.service.example/api/Sdk/receiveAward").params(stringStringMap)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("RECEIVE_AWARD e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("RECEIVE_AWARD response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty reply gives no toast and no listener call.
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = StringUtils.tryGetString(jsonObject, "code", "");
                            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                            // The server message is shown whatever the code is; only "200" then
                            // reports "0" and closes the activity, and any other code reports "1".
                            ToastUtil.showToast(BindDialogNewActivity.this, msg);
                            if ("200".equals(code)) {
                                if (userChangeListener != null) {
                                    userChangeListener.userChangeInfoMessage("0");
                                }
                                finish();
                            } else {
                                if (userChangeListener != null) {
                                    userChangeListener.userChangeInfoMessage("1");
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON goes through onError with a null call and a
                            // blank exception, which logs and hides the bar again.
                            onError(null, new Exception(), 0);
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 解析openid 绑定返回的数据
     */
    private void handleOpenIdLoginResponse(String response) {
        try {
            JSONObject loginObject = new JSONObject(response);
            String loginCode = StringUtils.tryGetString(loginObject, "code", "");
            String loginMsg = StringUtils.tryGetString(loginObject, "msg", "");
            if (loginCode.equals("200")) {
                // getJSONObject throws when "data" is missing, and the catch below swallows it, so
                // neither the listener nor the handler hears of that case.
                JSONObject loginData = loginObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(loginData, "userId", "");
                String userName = StringUtils.tryGetString(loginData, "username", "");
                String nickname = StringUtils.tryGetString(loginData, "nickname", "");
                String coin = StringUtils.tryGetString(loginData, "coin", "");
                String headIcon = StringUtils.tryGetString(loginData, "head_icon", "");
                String token = StringUtils.tryGetString(loginData, "token", "");
                String award = StringUtils.tryGetString(loginData, "award", "");
                String emailStatus = StringUtils.tryGetString(loginData, "emailStatus", "");
                String userIdentity = StringUtils.tryGetString(loginData, "userIdentity", "");
                Logger.debug("award:" + award + ",loginType:" + loginType);

                // Writes the account that came back from the server over the stored session, so
                // later requests sign with the new user id and token.
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(BindDialogNewActivity.this, "USER_ID_KEY", userId);
                UPreferences.putString(BindDialogNewActivity.this, "USER_NAME_KEY", userName);
                UPreferences.putString(BindDialogNewActivity.this, "EMAIL_STATUS_KEY", emailStatus);
                UPreferences.putString(BindDialogNewActivity.this, "USER_IDENTITY_KEY", userIdentity);

                Message message = Message.obtain();
                message.what = 3;
                message.obj = loginMsg;
                // Message 3 falls through to the case 5 handling, which shows loginMsg, broadcasts
                // and reloads the page.
                messageHandler.sendMessage(message);

                if (bindListener != null) {
                    bindListener.bindSuccess(token, award);
                }

            } else {
                // On any non-200 code the listener is told first, then message 4 shows the server
                // text.
                if (bindListener != null) {
                    bindListener.bindFail();
                }
                Message message = Message.obtain();
                message.what = 4;
                message.obj = loginMsg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ingame 账号绑定
     *
     * @param ingameUsername        老账号的昵称
     * @param createNewBindIngameId "0"：新注册一个账号，"1"：使用已有的账号
     */
    private void bindIngameAccount(String ingameUsername, String ingamePassword, String cofirmIngamePassword, String createNewBindIngameId) {
        // The username and password parameters are captured by the response callback and stored
        // only if the server accepts the bind.
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId ：" + userId);

        Map<String, String> stringStringMap = CommonParams.getParams();
        stringStringMap.put("userId", userId); //当前用户的 userId
        // Sent as the fixed value "8" with every in-game bind.
        stringStringMap.put("id", "8");
        stringStringMap.put("isNew", createNewBindIngameId); //参数 4：传值0 是 ingame 新注册一个账号 ， 传值1：使用已有的 ingame 账号
        stringStringMap.put("ingameUsername", ingameUsername); //参数 1：老账号的昵称
        stringStringMap.put("ingamePassword", ingamePassword); //参数 2：老账号的密码
        stringStringMap.put("confirmPassword", cofirmIngamePassword); //参数 3：确认密码
        stringStringMap.put("deviceId", deviceId); //用户设备标识
        // The passwords are masked in this log line, while the other values are logged as they
        // are.
        Logger.debug("userId:" + userId + ",id:" + "8" + ",isNew:" + createNewBindIngameId + ",ingameUsername:" + ingameUsername + ",ingamePassword:******" + ",confirmPassword:******" + ",deviceId:" + deviceId);
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                stringStringMap.put("serverId", serverId);
            }
        }
        stringStringMap.put("checkParamToken", ParamSignUtil.sign(stringStringMap));

        OkHttpUtils.post()
                .url("https://www.service.example/api/login/bindUser")
                .params(stringStringMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        handleBindResponse(response, ingameUsername, ingamePassword);
                    }
                });
    }

    /**
     * 解析ingame 账号绑定返回的数据
     */
    private void handleBindResponse(String response, String ingameUsername, String ingamePassword) {
        try {
            JSONObject loginObject = new JSONObject(response);
            String loginCode = StringUtils.tryGetString(loginObject, "code", "");
            String loginMsg = StringUtils.tryGetString(loginObject, "msg", "");
            // Only code "200" counts as success; a missing code becomes empty and takes the
            // failure branch.
            if (loginCode.equals("200")) {
                JSONObject loginData = loginObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(loginData, "userId", "");
                String userName = StringUtils.tryGetString(loginData, "username", "");
                String nickname = StringUtils.tryGetString(loginData, "nickname", "");
                String coin = StringUtils.tryGetString(loginData, "coin", "");
                String headIcon = StringUtils.tryGetString(loginData, "head_icon", "");
                String token = StringUtils.tryGetString(loginData, "token", "");
                String award = StringUtils.tryGetString(loginData, "award", "");
                String emailStatus = StringUtils.tryGetString(loginData, "emailStatus", "");
                String userIdentity = StringUtils.tryGetString(loginData, "userIdentity", "");

                // Here the listener hears of success before the preferences are updated, while
                // handleOpenIdLoginResponse writes the preferences first.
                if (bindListener != null) {
                    bindListener.bindSuccess(token, award);
                }

                // An in-game bind also stores the account name and password, which the third-party
                // path never does.
                UPreferences.putString(BindDialogNewActivity.this, "INGAME_USERNAME", ingameUsername);
                UPreferences.putString(BindDialogNewActivity.this, "INGAME_PWD", ingamePassword);
                UPreferences.putString(BindDialogNewActivity.this, "TOKEN", token);
                UPreferences.putString(BindDialogNewActivity.this, "USER_ID_KEY", userId);
                UPreferences.putString(BindDialogNewActivity.this, "USER_NAME_KEY", userName);
                UPreferences.putString(BindDialogNewActivity.this, "EMAIL_STATUS_KEY", emailStatus);
                UPreferences.putString(BindDialogNewActivity.this, "USER_IDENTITY_KEY", userIdentity);
                Message message = Message.obtain();
                // Message 5 shows loginMsg, broadcasts success and requests a fresh page address.
                message.what = 5;
                message.obj = loginMsg;
                messageHandler.sendMessage(message);
            } else {
                if (bindListener != null) {
                    bindListener.bindFail();
                }
                Message message = Message.obtain();
                message.what = 6;
                message.obj = loginMsg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*****
     * twitter登录流程
     * ***/
    private void startTwitterLogin() {
        Logger.debug("twitter登录 -- step1");
        // Each Twitter choice replaces any earlier instance, so onActivityResult always forwards
        // to the newest one.
        twitterLoginUtils = new TwitterLoginUtils(this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {
                // A failed Twitter login is only logged; no progress bar is shown and the page is
                // not told.
                Logger.debug("twitter登录 -- failure step5");
            }

            @Override
            public void success(Result<TwitterSession> result) {
                Logger.debug("twitter登录 -- step2");
                TwitterSession webTwitterSession = result.data;
                String nickName = webTwitterSession.getUserName();
                long twitterUserId = webTwitterSession.getUserId();
                Logger.debug("twitter登录 -- userName:" + nickName + ",userId:" + twitterUserId);
                // The numeric Twitter user id is turned into a string and used as uid and token,
                // the user name becomes the nickname, and email, icon and gender are sent empty.
                bindThirdPartyAccount("twitter", String.valueOf(twitterUserId), nickName, "", "", "", "2");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

}
