/*
 * Shows a server-supplied H5 page listing ways to bind the current account, and acts on the choice
 * the page reports. onCreate fetches the page address through NetUtil, parseBindUrl parses it, and
 * notifyCallback loads it or shows an error. The page calls bindUserType through the "Answer"
 * bridge: type 8 opens BindIngameUserActivity for a result, 3 starts Twitter login and 7 starts
 * Google sign-in. Both third-party flows end in onActivityResult, whose success path calls
 * submitOpenIdBind; handleOpenIdBindResponse updates the listener and cached token, and message 3
 * closes the screen and broadcasts to the float receiver.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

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
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import b.a.a.Logger;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ***********************************************************************
 *
 * @Description: 绑定用户界面
 * ************************************************************************
 */
public class BindUserActivity extends BaseActivity {

    /**
     * Shown full screen while the page request or the bind request runs.
     */
    private ProgressBar progressBar;

    // 返回的H5界面地址
    private String bindUrl;
    /**
     * Created in startTwitterLogin and used again in onActivityResult, which forwards request code
     * 140 to it.
     */
    private TwitterLoginUtils twitterLoginUtils; // twitter登录
    // 绑定监听
    private OnBindListener bindListener;

    public class BindUserJsBridge {

        public BindUserJsBridge(Activity activity) {

        }

        /**
         * Closes the screen from the page's back button without setting a result.
         */
        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }

        /**
         * The payload is a JSON object whose "type" selects the action; a type other than the four
         * handled does nothing, and a payload that is not valid JSON only prints a stack trace.
         */
        @JavascriptInterface
        public void bindUserType(final String bindType) {
            Logger.debug("绑定方式 bindType:" + bindType);
//            type  :  8  跳转 关联账号界面
//            type  :  9  绑定其他账号
//            type  :  3  推特账号
//            type  :  7  谷歌账号

            if (StringUtils.isEmpty(bindType)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(bindType);
                String type = StringUtils.tryGetString(jsonObject, "type", "");
                String jumpurl = StringUtils.tryGetString(jsonObject, "jumpurl", ""); // 跳转的url地址

                // Example: {"type":"8"} starts BindIngameUserActivity with bindingType "1" and
                // request code 1; when it returns RESULT_OK, onActivityResult closes this screen
                // too.
                if ("8".equals(type)) {
                    // 跳转->关联账号界面
                    Intent intent = new Intent(BindUserActivity.this, BindIngameUserActivity.class);
                    intent.putExtra("bindingType", "1");
                    startActivityForResult(intent, 1);

                } else if ("9".equals(type)) {
                    //绑定其他账号
                    bindOtherAccount();
                } else if ("3".equals(type)) {
                    //推特账号
                    startTwitterLogin();
                } else if ("7".equals(type)) {
                    //谷歌账号
                    GoogleSignInManager.startSignIn(BindUserActivity.this, 1002);
                }

            } catch (JSONException e) {
                // Parse errors are only printed, so the page receives no feedback.
                e.printStackTrace();
            }
        }

    }


    /**
     * 解析返回数据
     */
    private void parseBindUrl(String result) {
        // Registers the parse callback through a static setter before parsing, since the outcome
        // is reported only through it.
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String msg, String code) {
                    Message message = Message.obtain();
                    // Message 2 carries the error code, which notifyCallback shows as the toast
                    // text.
                    message.what = 2;
                    message.obj = code;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String data, String url) {

                    // bindUrl is stored before message 1 is sent so notifyCallback loads this
                    // address.
                    bindUrl = url;
                    messageHandler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(result);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交第三方账号绑定
     */
    private void submitOpenIdBind(final String target, final String token, final String nickname, final String email,
                                  final String icon, final String gender, final String bindtype) {
        // Shared by the Google and Twitter flows; both pass the provider's user id as token and
        // "2" as bindtype.
        showFullscreenProgress(progressBar);
        //获取用户USER_ID_KEY
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");

        Logger.debug("userId ：" + userId);

        // The value passed as token is sent under both "uid" and "token"; the current USER_ID_KEY
        // identifies the account being bound.
        Map<String, String> params = CommonParams.getParams();
        params.put("target", target);
        params.put("uid", token);
        params.put("token", token);
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindtype);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        // serverId is added only when isLuckGame is "0" and a non-empty SERVER_ID_KEY is cached.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                params.put("serverId", serverId);
            }
        }

        // Signed over every field added so far; checkParamToken itself is added after signing and
        // is not covered.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        Logger.debug("target:" + target + ",token:" + token + ",nickname:" + nickname + ",email:" + email + ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindtype + ",userId:" + userId);

        PostFormBuilder builder = OkHttpUtils.post();

        // Posts the bind to the openidLogin endpoint; the reply is handled by
        // handleOpenIdBindResponse.
        builder.url("https://www.portal.example/api/login/openidLogin")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String result, int id) {
                        Logger.debug("response received");
                        hideFullscreenProgress(progressBar);
                        // Handles every reply, so both success and server failure reach the
                        // listener and a toast.
                        handleOpenIdBindResponse(result);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error only hides the progress bar; the listener is not called
                        // and no toast appears.
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });

    }

    /**
     * 解析服务器返回参数
     */
    private void handleOpenIdBindResponse(String result) {
        // Code "200" leads to message 3 and any other code to message 4, each carrying the
        // server's msg; a missing "data" object on success throws, is only printed, and no message
        // is sent.
        try {
            JSONObject jsonObject = new JSONObject(result);

            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            Message message;
            if ("200".equals(code)) {
                JSONObject data = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(data, "userId", "");
                String username = StringUtils.tryGetString(data, "username", "");
                String nickname = StringUtils.tryGetString(data, "nickname", "");
                String coin = StringUtils.tryGetString(data, "coin", "");
                String head_icon = StringUtils.tryGetString(data, "head_icon", "");
                String token = StringUtils.tryGetString(data, "token", "");
                String award = StringUtils.tryGetString(data, "award", "");

                UserBean userBean = new UserBean();
                userBean.setUserId(userId);
                userBean.setUsername(username);
                userBean.setNickname(nickname);
                userBean.setCoin(coin);
                userBean.setHead_icon(head_icon);
                userBean.setToken(token);

                // 监听成功
                if (bindListener != null) {
                    // The listener gets the new token and award before the preferences are
                    // rewritten.
                    bindListener.bindSuccess(token, award);
                }

                //缓存数据
                UPreferences.putString(this, "TOKEN", token); // 更新token
                // Replaces the stored user id, so later requests use the id the server returned.
                UPreferences.putString(this, "USER_ID_KEY", userId);

                message = Message.obtain();
                message.what = 3;
                message.obj = msg;
            } else {
                // 监听失败
                if (bindListener != null) {
                    bindListener.bindFail();
                }

                message = Message.obtain();
                message.what = 4;
                message.obj = msg;
            }

            //ui回调
            messageHandler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 绑定其他账号
     */
    private void bindOtherAccount() {


    }


    /**
     * Requests the page address through NetUtil with id "15"; the progress bar stays up until the
     * callback runs.
     */
    private void fetchBindPage() {
        showFullscreenProgress(progressBar);
        // The callback is set on NetUtil before getHtml5 runs, because the reply is delivered only
        // through it.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String result, int id) {
                Logger.debug("response :" + result);
                hideFullscreenProgress(progressBar);
                // The parse result reaches notifyCallback later as message 1 or 2.
                parseBindUrl(result);
            }
        });
        NetUtil.getHtml5("15");
    }

    /**
     * Dispatches by message code: 1 loads bindUrl, 2 and 4 toast the message text, 3 toasts,
     * closes and broadcasts; no result is set here, so a caller sees RESULT_CANCELED.
     */
    @Override
    public void notifyCallback(Message message) {
        switch (message.what) {
            case 1: {
                Logger.debug("bindUserUrl :" + bindUrl);

                if (webView != null) {
                    webView.loadUrl(bindUrl);
                }

                break;
            }

            case 2: {
                ToastUtil.showToast(this, (String) message.obj);
                break;
            }

            case 3: {
                // 提交成功
                ToastUtil.showToast(this, (String) message.obj);
                // finish only schedules the close, so the broadcast below still goes out.
                finish();
                // 发送绑定成功广播
                sendBindSuccessBroadcast();
                break;
            }

            case 4: {
                ToastUtil.showToast(this, (String) message.obj);
                break;
            }

        }
    }

    /**
     * webView must be assigned before fetchBindPage; the bridge added afterwards takes effect on
     * the next page load, so it is in place when loadUrl runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bind_user);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        webView = (MyWebView) findViewById(IdRes.bind_user_web_view);
        // The listener is read once; a later change on the manager is not seen here.
        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        bindProgressBar(progressBar);
        fetchBindPage();//请求bindUser页面
        webView.addJavascriptInterface(new BindUserJsBridge(this), "Answer"); // 添加JS监听；
    }

    /**
     * Handles three request codes: 1 from BindIngameUserActivity, 1002 from Google sign-in and 140
     * from Twitter login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only on RESULT_OK; a cancelled in-game bind leaves this choice page open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 绑定成功后返回，直接关闭
            Logger.debug("acme绑定成功返回，直接关闭");
            finish();

        } else if (requestCode == 1002) {
            Logger.debug("谷歌授权回调");
            // Example: a successful Google sign-in submits target "google" with the Google user
            // id, display name and email, empty icon and gender, and bindtype "2".
            GoogleSignInManager.handleActivityResult(requestCode, data, 1002,
                    new GoogleSignInManager.SignInCallback() {
                        @Override
                        public void onSignInSuccess(final String userId, final String displayName, final String email) {
                            Logger.debug("谷歌授权成功 name:" + displayName + ",email:" + email + ",id:" + userId);
                            submitOpenIdBind("google", userId, displayName, email, "", "", "2");
                        }

                        @Override
                        public void onSignInFailed() {
                            // A failed sign-in is only logged; the user stays on the choice page
                            // with no toast.
                            Logger.debug("谷歌授权失败");
                        }
                    });
        } else if (requestCode == 140) {
            Logger.debug("twitter登录 -- step6");
            // Hands the Twitter result to the helper, whose success callback set in
            // startTwitterLogin then submits the bind.
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * twitter登录
     */
    private void startTwitterLogin() {
        // Sets up the Twitter flow; its result arrives through onActivityResult with request code
        // 140.
        Logger.debug("twitter登录 -- step1");
        // A fresh helper is made on every choice, replacing any earlier instance held by the
        // field.
        twitterLoginUtils = new TwitterLoginUtils(this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                // A Twitter failure is only logged; nothing is shown to the user.
                Logger.debug("twitter登录 -- failure step5");
            }

            @Override
            public void success(Result<TwitterSession> result) {
                Logger.debug("twitter登录 -- step2");
                // 成功回调，result.a为登录会话
                TwitterSession session = result.data;

                // 用户名
                String userName = session.getUserName();
                // 第三方登录的唯一值用以唯一标识
                long userId = session.getUserId();

                Logger.debug("twitter登录 -- userName:" + userName
                        + ",userId:" + String.valueOf(userId));

                // The numeric Twitter user id is sent as a string, with the Twitter user name as
                // nickname and empty email, icon and gender.
                submitOpenIdBind("twitter", String.valueOf(userId), userName, "", "", "", "2");
            }
        });
    }

    /**
     * 发送绑定账户成功广播通知 悬浮窗
     */
    private void sendBindSuccessBroadcast() {
        // Implicit broadcast with the float receiver's action and "message" set to "success".
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 绑定acme成功广播");
    }

}
