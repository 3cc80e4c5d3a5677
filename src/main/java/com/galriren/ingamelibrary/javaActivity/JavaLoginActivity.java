/*
 * Drives the SDK's login screen: it builds the form, loads server settings, runs one of several
 * login flows and reports the outcome. onCreate wires the views, then fires three signed POSTs for
 * the third-party login buttons, the agreement texts and the page switches. Each login path
 * (account, visitor, Twitter, Google) ends in handleLoginResult. handleLoginResult notifies the
 * SDK's OnLoginListener, stores the token and closes the page on success. Network callbacks and
 * parsers touch the UI only by posting integer codes to messageHandler, which notifyCallback turns
 * into view changes, toasts or finish(). loginType is set by each click handler before its request
 * so handleLoginResult can tag new-user registrations.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.StyleRes;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the register, forget-password, login and two agreement text
 * views, all registered in initViews.
 */
public class JavaLoginActivity extends BaseActivity implements View.OnClickListener{

    private Button loginBtn;
    private ProgressBar progressBar;
    private TwitterLoginUtils twitterLogin;
    private RecyclerView recyclerView;
    private LoginAdapter adapter;
    private TextView registerTv;
    private TextView forgetPwdTv;
    private EditText idEdit;
    private EditText pwdEdit;
    private TextView agreementTv;
    private TextView privacyPolicyTv;
    private TextView bothAgreementTv;
    private TextView endTv;
    private CheckBox agreeCheckBox;
    private CustomDialog dialog;
    private OnLoginListener loginListener;
    private String registerShown;
    private String forgetShown;
    private String agreementShown;
    private String privacyShown;
    private String ingameLoginShown;
    /**
     * Set just before a login request starts ("ingame", "huawei", "visitor", "twitter" or
     * "google"). handleLoginResult reads it to decide whether to record a registration and with
     * which sourceType.
     */
    private String loginType;
    /**
     * "1" means the agreement box is checked and "2" means unchecked. It starts at "1" to match
     * setChecked(true) in initViews.
     */
    private String agreeState = "1";
    /**
     * 登录按钮列表
     */
    private List<AccountInfo> loginButtons = new ArrayList<>();
    /**
     * 用户协议
     */
    private String agreementType = "1";
    /**
     * 隐私政策
     */
    private String privacyType = "2";

    /**
     * 隐私政策
     */
    private BannerInfo privacyPolicy;
    /**
     * 用户协议
     */
    private BannerInfo userAgreement;

    /**
     * Twitter授权登录
     */
    private void loginWithTwitter() {
        // A new TwitterLoginUtils replaces any earlier one on each tap. onActivityResult forwards
        // request code 140 to whichever instance is current.
        Logger.debug("twitter登录 -- step1");
        twitterLogin = new TwitterLoginUtils(this);
        twitterLogin.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                Logger.debug("twitter登录 -- failure step5");

                // Code 7 makes notifyCallback show the generic authorization-failed toast; no
                // login request is sent.
                messageHandler.sendEmptyMessage(7);
            }

            @Override
            public void success(Result<TwitterSession> result) {
                Logger.debug("twitter登录 -- step2");
                TwitterSession session = result.data;

                String userName = session.getUserName();
                long userId = session.getUserId();
                Logger.debug("twitter登录 -- userName:" + userName + ",userId:" + userId);

                // The numeric Twitter user id is passed as the token argument, so openIdLogin
                // sends it as both uid and token. Email, avatar and gender go as empty strings.
                openIdLogin("twitter", String.valueOf(userId), userName, "", "", "", "1");

            }
        });
    }

    /**
     * 华为授权登录
     */
    private void loginWithHuawei() {

    }

    /**
     * 游客登录
     */
    private void visitorLogin() {
        // The spinner is hidden in both callbacks, so it never stays up after a reply or a network
        // error.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("deviceId", deviceId);
        // The signature is computed over every parameter added so far and then appended itself.
        // Any parameter added after this line would not be covered by checkParamToken.
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);
        OkHttpUtils
                .post()
                .url("https://www.loginservice.example/api/login/visitorLogin")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only logs and hides the spinner; loginListener is
                        // not told and no toast is shown.
                        Logger.error("e :" + e.toString());

                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);

                        hideFullscreenProgress(progressBar);
                        handleLoginResult(response);
                    }
                });
    }

    /**
     * 账号密码登录
     */
    private void loginByAccount(String id, String pwd) {

        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", id);
        params.put("ingamePassword", pwd);
        // "0" marks this request as a username/password login, as opposed to the openid endpoint
        // used by the third-party flows.
        params.put("loginType", "0");
        params.put("deviceId", deviceId);

        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        OkHttpUtils
                .post()
                .url("https://www.loginservice.example/api/login/login")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        Logger.error("e :" + e.toString());

                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int requestId) {
                        Logger.debug("response :" + response);

                        hideFullscreenProgress(progressBar);

                        // Stores the entered id and pwd under the keys initViews reads to prefill
                        // the form on the next visit. This runs for any response body, before
                        // handleLoginResult checks whether the code is 200.
                        UPreferences.putString(JavaLoginActivity.this, "INGAME_USERNAME", id);
                        UPreferences.putString(JavaLoginActivity.this, "INGAME_PWD", pwd);

                        handleLoginResult(response);
                    }
                });
    }

    /**
     * post token auth登录
     */
    private void openIdLogin(String target, String token, String nickName, String email, String avatar, String gender, String type) {
        // Shared by the Twitter and Google flows. The caller's token fills both uid and token, and
        // every other field is sent even when empty so the signature covers a fixed parameter set.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("target", target);
        params.put("uid", token);
        params.put("token", token);
        params.put("nickname", nickName);
        params.put("email", email);
        params.put("icon", avatar);
        params.put("gender", gender);
        params.put("bindtype", type);
        params.put("deviceId", deviceId);

        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        Logger.debug("target:" + target + ",token:" + token + ",nickname:" + nickName
                + ",email:" + email + ",icon:" + avatar + ",gender:" + gender + ",bindtype:" + type);

        OkHttpUtils
                .post()
                .url("https://www.loginservice.example/api/login/openidLogin")
                .params(params)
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

                        // Only the Twitter path records OPEN_ID_LOGIN_TYPE. It is written before
                        // the response code is examined, so a rejected login still stores it.
                        if (target.equals("twitter")) {
                            Logger.debug("twitter登录成功 存用户信息");
                            UPreferences.putString(JavaLoginActivity.this, "OPEN_ID_LOGIN_TYPE", "twitter");
                        }
                        handleLoginResult(response);
                    }
                });
    }

    /**
     * 获取用户协议跟隐私政策
     */
    private void requestAgreement() {
        // Sent with only the common parameters plus their signature. The reply fills userAgreement
        // and privacyPolicy for showAgreementDialog, and until it arrives the dialog shows empty
        // text.
        Map<String, String> params = CommonParams.getParams();
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        OkHttpUtils
                .post()
                .url("https://www.loginservice.example/api/login/getAgreement")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);

                        // An empty body is ignored, leaving both BannerInfo fields null.
                        // showAgreementDialog substitutes empty strings for null.
                        if (!StringUtils.isEmpty(response)) {
                            parseAgreement(response);
                        }
                    }
                });
    }

    /**
     * 解析用户协议跟隐私政策
     */
    private void parseAgreement(String response) {
        // Any non-200 code leaves userAgreement and privacyPolicy untouched. The msg value is read
        // but not used here.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                // getJSONObject throws JSONException when a key is absent. A missing
                // "useragreement" therefore skips the privacypolicy block too, since both sit in
                // the same try.
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    JSONObject useragreement = data.getJSONObject("useragreement");
                    if (useragreement != null) {
                        userAgreement = new BannerInfo();

                        String id = StringUtils.tryGetString(useragreement, "id", "");
                        String gameid = StringUtils.tryGetString(useragreement, "gameid", "");//协议对应游戏id
                        String type = StringUtils.tryGetString(useragreement, "type", "");
                        String agreementtype = StringUtils.tryGetString(useragreement, "agreementtype", "");
                        String title = StringUtils.tryGetString(useragreement, "title", "");
                        String content = StringUtils.tryGetString(useragreement, "content", "");
                        String isuse = StringUtils.tryGetString(useragreement, "is_use", "");

                        // BannerInfo fields are reused with other meanings. Title goes into
                        // imageUrl and the HTML content into title, and showAgreementDialog reads
                        // them back in that same crossed order.
                        userAgreement.setTarget(id);
                        userAgreement.setLink(gameid);
                        userAgreement.setType(type);
                        userAgreement.setSign(isuse);
                        userAgreement.setTitle(content);
                        userAgreement.setImageUrl(title);
                        userAgreement.setDescription(agreementtype);

                    }

                    JSONObject privacypolicy = data.getJSONObject("privacypolicy");
                    if (privacypolicy != null) {
                        privacyPolicy = new BannerInfo();

                        String id = StringUtils.tryGetString(privacypolicy, "id", "");
                        String gameid = StringUtils.tryGetString(privacypolicy, "gameid", "");//协议对应游戏id
                        String type = StringUtils.tryGetString(privacypolicy, "type", "");
                        String agreementtype = StringUtils.tryGetString(privacypolicy, "agreementtype", "");
                        String title = StringUtils.tryGetString(privacypolicy, "title", "");
                        String content = StringUtils.tryGetString(privacypolicy, "content", "");
                        String isuse = StringUtils.tryGetString(privacypolicy, "is_use", "");

                        // Same field mapping as the user agreement. showAgreementDialog reads
                        // imageUrl as the heading and title as the HTML body.
                        privacyPolicy.setTarget(id);
                        privacyPolicy.setLink(gameid);
                        privacyPolicy.setType(type);
                        privacyPolicy.setSign(isuse);
                        privacyPolicy.setTitle(content);
                        privacyPolicy.setImageUrl(title);
                        privacyPolicy.setDescription(agreementtype);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登录开启状态
     */
    private void requestLoginPageSwitch() {
        // Fetches which optional controls the page shows. The result reaches the views only
        // through message 5 handled in notifyCallback.
        Map<String, String> params = CommonParams.getParams();
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);

        OkHttpUtils
                .post()
                .url("https://www.loginservice.example/api/Sdk/getLoginPageSwitch")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);

                        if (!StringUtils.isEmpty(response)) {
                            parseLoginPageSwitch(response);
                        }

                    }
                });
    }

    /**
     * 解析登录页面开关信息
     */
    private void parseLoginPageSwitch(String response) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    // tryGetString defaults to "", so these fields are non-null once code 5 is
                    // posted. notifyCallback can then call equals on them directly.
                    registerShown = StringUtils.tryGetString(data, "register", "");//注册
                    forgetShown = StringUtils.tryGetString(data, "forget", "");//忘记密码
                    agreementShown = StringUtils.tryGetString(data, "useragreement", "");//用户协议
                    privacyShown = StringUtils.tryGetString(data, "privacypolicy", "");//隐私政策
                    ingameLoginShown = StringUtils.tryGetString(data, "ingameLogin", "");//账号登录

                    // Code 5 is posted only after all five switch fields are assigned, so
                    // notifyCallback never sees a half-filled set.
                    messageHandler.sendEmptyMessage(5);
                }
            } else {
                messageHandler.sendEmptyMessage(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts on the Message codes this class posts to messageHandler: 1 refreshes the button list, 3
     * toasts and closes, 4 toasts an error, 5 applies the page switches, and 7 toasts an
     * authorization failure.
     */
    @Override
    public void notifyCallback(Message message) {

        switch (message.what) {
            case 1:
                Logger.debug("btnList:" + loginButtons.size());
                // Hands the adapter the same list object that the item click handler indexes by
                // position, so the list positions and loginButtons stay aligned.
                adapter.setData(loginButtons);
                break;
            case 3:
                String toast = (String) message.obj;
                ToastUtil.showToast(this, toast);

                // Closing the page is the only way a successful login leaves this screen, since
                // the back key is held in onKeyDown.
                finish();
                break;

            case 4:
                String errorMsg = (String) message.obj;
                ToastUtil.showToast(this, errorMsg);
                break;
            case 5:
                // In this switch data "0" means show. register="0" shows the register link, while
                // any other value, including "", hides it.
                if (registerShown.equals("0")) {//显示
                    registerTv.setVisibility(View.VISIBLE);
                } else {
                    registerTv.setVisibility(View.GONE);
                }
                if (forgetShown.equals("0")) {
                    forgetPwdTv.setVisibility(View.VISIBLE);
                } else {
                    forgetPwdTv.setVisibility(View.GONE);
                }
                // The checkbox and closing text appear when at least one document is enabled. Once
                // visible, the checkbox makes the login button and third-party buttons require
                // agreeState "1".
                if (agreementShown.equals("0") || privacyShown.equals("0")) {
                    agreeCheckBox.setVisibility(View.VISIBLE);

                    endTv.setVisibility(View.VISIBLE);
                    endTv.setText(LanguageUtil.getValue("tips19"));
                }
                if (agreementShown.equals("0")) {
                    agreementTv.setVisibility(View.VISIBLE);

                    agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                if (privacyShown.equals("0")) {
                    privacyPolicyTv.setVisibility(View.VISIBLE);
                    privacyPolicyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                // The "and" joiner appears only when both links are shown. For example,
                // useragreement "0" with privacypolicy "1" shows the agreement link alone, without
                // the joiner.
                if (agreementShown.equals("0") && privacyShown.equals("0")) {
                    bothAgreementTv.setVisibility(View.VISIBLE);
                    bothAgreementTv.setText(LanguageUtil.getValue("tips17"));
                }
                // Unlike the other switches, here "1" means hide. Any other value leaves the
                // account login button as laid out.
                if (ingameLoginShown.equals("1")) {//不显示

                    loginBtn.setVisibility(View.GONE);
                }
                break;
            case 7:
                ToastUtil.showToast(this, LanguageUtil.getValue("tips23"));
                break;
        }
    }

    /**
     * 处理登录结果
     */
    private void handleLoginResult(String response) {
        // Common end point for every login request. A JSONException (for example a non-JSON body)
        // is only printed, so neither listener callback fires and the page stays open.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(data, "userId", "");//用户id
                String username = StringUtils.tryGetString(data, "username", "");
                String nickname = StringUtils.tryGetString(data, "nickname", "");
                String coin = StringUtils.tryGetString(data, "coin", "");
                String headIcon = StringUtils.tryGetString(data, "head_icon", "");
                String token = StringUtils.tryGetString(data, "token", "");

                String isNew = StringUtils.tryGetString(data, "isnew", "");
                Logger.debug("isnew:" + isNew + ",loginType:" + loginType);
                // Counts a registration only when the server marks the user as new and the login
                // was not an account login. loginType must also be non-empty, and the game id must
                // not be one of the listed ids. An account-login user with isnew "1" is never
                // recorded here.
                if (isNew.equals("1") && !StringUtils.isEmpty(loginType) && !loginType.equals("ingame")
                        && !GameConfig.gameId.equals("googleSLG7817020049")
                        && !GameConfig.gameId.equals("huaweiSLG7817020049")
                        && !GameConfig.gameId.equals("googleSLG2241120048")
                        && !GameConfig.gameId.equals("huaweiSLG2241120048")
                        && !GameConfig.gameId.equals("googleslg4962510218")
                        && !GameConfig.gameId.equals("huaweislg4962510218")
                ) {
                    JSONObject registerExtra = new JSONObject();
                    try {
                        // Stored in seconds, not milliseconds: for example, 12345678 ms becomes
                        // 12345.
                        registerExtra.put("executionTime", (int) (System.currentTimeMillis() / 1000));//当前时间戳
                        registerExtra.put("completionStatus", "0");
                        // Only these four loginType values set sourceType; any other value sends
                        // the extra without it.
                        if (loginType.equals("huawei")) {
                            registerExtra.put("sourceType", "huawei");//注册来源渠道
                        } else if (loginType.equals("twitter")) {
                            registerExtra.put("sourceType", "twitter");
                        } else if (loginType.equals("google")) {
                            registerExtra.put("sourceType", "google");
                        } else if (loginType.equals("visitor")) {
                            registerExtra.put("sourceType", "visitor");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    com.galriren.ingamelibrary.IngameSdkManager.getInstance().recordUserBehavior("register", registerExtra.toString());
                }

                // The listener is notified before the token is saved and before the page closes.
                // Code reacting in onSuccess therefore cannot yet read TOKEN from preferences
                // through this call.
                if (loginListener != null) {
                    loginListener.onSuccess(msg, token);
                }
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);

                // Code 3 toasts the server message and finishes the activity.
                Message message2 = Message.obtain();
                message2.what = 3;
                message2.obj = msg;
                messageHandler.sendMessage(message2);
            } else {
                // On a non-200 reply the server's code and msg go to the listener. Code 4 then
                // shows msg as a toast and the form stays open for another try.
                if (loginListener != null) {
                    loginListener.onFail(code, msg);
                }
                Message message2 = Message.obtain();
                message2.what = 4;
                message2.obj = msg;
                messageHandler.sendMessage(message2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登陆按钮信息
     */
    private void requestLoginButtons() {
        // Called once from onCreate. Each successful reply appends to loginButtons rather than
        // replacing it, so a second call would duplicate the buttons.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        String checkParamToken = ParamSignUtil.sign(params);

        params.put("checkParamToken", checkParamToken);
        OkHttpUtils
                .post()
                .url("https://www.loginservice.example/api/sdk/getLoginBtn")
                .params(params)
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
                        if (!StringUtils.isEmpty(response)) {
                            try {

                                List<AccountInfo> buttons = parseLoginButtons(response);
                                // A non-200 reply (parse returns null) or an empty data array is
                                // routed to this callback's own onError, which logs and hides the
                                // spinner. No buttons are shown in that case.
                                if (buttons != null && buttons.size() > 0) {
                                    loginButtons.addAll(buttons);
                                    messageHandler.sendEmptyMessage(1);
                                } else {
                                    onError(null, new Exception(), 0);
                                }
                            } catch (JSONException e) {
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 解析登陆按钮信息
     */
    synchronized List<AccountInfo> parseLoginButtons(String str) throws JSONException {
        // Turns each entry of the data array into an AccountInfo whose fields are reused.
        // accountId holds the icon address, phone holds the login type code and avatar holds
        // jumpurl. The item click handler switches on that type code.
        JSONObject jsonObject = null;
        jsonObject = new JSONObject(str);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            List<AccountInfo> butList = new ArrayList<>();

            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject2 = data.getJSONObject(i);
                String url = StringUtils.tryGetString(jsonObject2, "url", "");
                String type = StringUtils.tryGetString(jsonObject2, "type", "");
                String jumpUrl = StringUtils.tryGetString(jsonObject2, "jumpurl", "");

                AccountInfo info = new AccountInfo();
                // The icon address is built from a fixed base plus whatever StringUtils.subUrl
                // returns for the server's url.
                info.setAccountId("https://www.loginservice.example/" + StringUtils.subUrl(url));
                info.setPhone(type);
                info.setAvatar(jumpUrl);
                butList.add(info);
            }
            return butList;
        } else {
            // null, not an empty list, signals a non-200 code. requestLoginButtons treats both
            // null and empty as failure.
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 matches the request code passed to GoogleSignInManager.startSignIn in the item
        // click handler. On success, the Google id becomes the openid token and the email is
        // forwarded.
        if (requestCode == 1002) {
            Logger.debug("谷歌授权回调");
            GoogleSignInManager.handleActivityResult(requestCode, data, 1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String id, String name, String email) {
                    Logger.debug("谷歌授权成功 name:" + name + ",email:" + email + ",id:" + id);
                    openIdLogin("google", id, name, email, "", "", "1");
                }

                @Override
                public void onSignInFailed() {
                    Logger.debug("谷歌授权失败");
                    messageHandler.sendEmptyMessage(7);
                }
            });
        } else if (requestCode == 140) {
            Logger.debug("twitter登录 -- step6");
            twitterLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_login_register_tv) {//注册
            Intent intent = new Intent(JavaLoginActivity.this, JavaRegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == IdRes.j_login_forget_pwd_tv) {//忘记密码

            Intent intent = new Intent(JavaLoginActivity.this, JavaForgetPwdActivity.class);
            startActivity(intent);
        } else if (v.getId() == IdRes.j_login_login_btn) {//登录

            // The agreement check applies only when the checkbox is visible, which notifyCallback
            // sets for code 5. While it is hidden, login proceeds regardless of agreeState.
            if (agreeCheckBox.getVisibility() == View.VISIBLE) {
                if (agreeState.equals("2")) {
                    ToastUtil.showToast(JavaLoginActivity.this,LanguageUtil.getValue("pleaseRead"));
                    return;
                }
            }

            // Both values are trimmed, so surrounding spaces are removed before they are sent and
            // before they are saved for prefill.
            String id = idEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            loginType = "ingame";
            loginByAccount(id, pwd);
        } else if (v.getId() == IdRes.j_login_agreement_tv) {//用户协议
            // agreementType "1" selects the user agreement text; privacyType "2" falls to the
            // privacy branch in showAgreementDialog.
            showAgreementDialog(agreementType);
        } else if (v.getId() == IdRes.j_login_privacy_policy_tv) {//隐私政策
            showAgreementDialog(privacyType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // progressBar and loginListener must be set before the requests below, since their
        // callbacks use both.
        setContentView(LayoutRes.activity_java_login);

        progressBar = findViewById(IdRes.progress_bar);
        loginListener = IngameSdkManager.getInstance().getOnLoginListener();

        // initViews must run before the requests, because their callbacks and notifyCallback touch
        // the adapter and views it assigns.
        initViews();
        requestLoginButtons();
        requestAgreement();
        requestLoginPageSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling super.onKeyDown, so the Activity's
        // default back handling started there does not run. The screen closes only through
        // finish() after a successful login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug("点击了返回");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        TextView titleTv = findViewById(IdRes.j_title_tv);

        RelativeLayout registerAndForgetLayout = findViewById(IdRes.j_login_register_and_forget_rl);
        registerTv = findViewById(IdRes.j_login_register_tv);
        forgetPwdTv = findViewById(IdRes.j_login_forget_pwd_tv);

        agreementTv = findViewById(IdRes.j_login_agreement_tv);
        bothAgreementTv = findViewById(IdRes.j_login_and_01);
        privacyPolicyTv = findViewById(IdRes.j_login_privacy_policy_tv);
        endTv = findViewById(IdRes.j_login_end_tv);

        idEdit = findViewById(IdRes.j_login_id_edt);
        pwdEdit = findViewById(IdRes.j_login_pwd_edt);
        loginBtn = findViewById(IdRes.j_login_login_btn);
        agreeCheckBox = findViewById(IdRes.j_login_cbox);
        LinearLayout testLl = (LinearLayout) findViewById(IdRes.j_login_test_ll);
        LinearLayout agreementLl = (LinearLayout) findViewById(IdRes.j_login_agreement_ll);
        CheckBox testCbox = (CheckBox) findViewById(IdRes.j_login_test_cbox);
        TextView testTv = (TextView) findViewById(IdRes.j_login_test_tv);
        TextView otherTv = (TextView) findViewById(IdRes.j_login_other_tv);

        recyclerView = findViewById(IdRes.j_login_recyclerview);
        RecyclerView.LayoutManager layoutManager;
        // Only layoutType "2" gets the landscape layout: narrowed inputs and one horizontal row of
        // login icons. Every other value uses a five-column grid.
        if ("2".equals(GameConfig.layoutType)) {//横屏
            setViewWidth70Percent(idEdit);
            setViewWidth70Percent(pwdEdit);
            setViewWidth70Percent(registerAndForgetLayout);
            setViewWidth70Percent(loginBtn);

            layoutManager = new LinearLayoutManager(this);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager = new GridLayoutManager(this, 5);
        }
        recyclerView.setLayoutManager(layoutManager);

        titleTv.setText(LanguageUtil.getValue("loginIn"));
        registerTv.setText(LanguageUtil.getValue("register"));
        forgetPwdTv.setText(LanguageUtil.getValue("forgetPassword"));
        idEdit.setHint(LanguageUtil.getValue("ID"));
        pwdEdit.setHint(LanguageUtil.getValue("passWord"));
        loginBtn.setText(LanguageUtil.getValue("loginIn"));
        agreementTv.setText(LanguageUtil.getValue("tips16"));
        privacyPolicyTv.setText(LanguageUtil.getValue("tips18"));
        otherTv.setText(LanguageUtil.getValue("otherLoginType"));

        // Prefills from the values loginByAccount saved; an empty stored string leaves the field
        // as laid out.
        String username = UPreferences.getString(this, "INGAME_USERNAME", "");
        String pwd = UPreferences.getString(this, "INGAME_PWD", "");
        if (!StringUtils.isEmpty(username)) {
            idEdit.setText(username);
        }

        if (!StringUtils.isEmpty(pwd)) {
            pwdEdit.setText(pwd);
        }

        registerTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);

        // Starts checked. The listener registered on the next line keeps agreeState in step:
        // unchecked gives "2" and re-checked gives "1".
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeState = isChecked ? "1" : "2";
            }
        });

        adapter = new LoginAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("点击了第" + position + "项");

                // Same agreement guard as the account login button, applied before any third-party
                // flow starts.
                if (agreeCheckBox.getVisibility() == View.VISIBLE) {
                    if (agreeState.equals("2")) {
                        ToastUtil.showToast(JavaLoginActivity.this, LanguageUtil.getValue("pleaseRead"));
                        return;
                    }
                }
                // The branch is chosen from the type code that parseLoginButtons stored in phone.
                // A code matching none of "9", "5", "3" or "7" does nothing, and loginType keeps
                // its previous value.
                if (loginButtons.get(position).getPhone().equals("9")) {//华为登录
                    Logger.debug("选择了华为登录");
                    loginType = "huawei";
                    loginWithHuawei();
                } else if (loginButtons.get(position).getPhone().equals("5")) {//游客登录
                    Logger.debug("选择了游客登录");
                    loginType = "visitor";
                    visitorLogin();
                } else if (loginButtons.get(position).getPhone().equals("3")) {
                    Logger.debug("选择了twitter登录");
                    loginType = "twitter";
                    loginWithTwitter();
                } else if (loginButtons.get(position).getPhone().equals("7")) {//谷歌授权登录
                    Logger.debug("选择了google登录");
                    loginType = "google";
                    // The Google result arrives in onActivityResult under the same request code,
                    // 1002.
                    GoogleSignInManager.startSignIn(JavaLoginActivity.this, 1002);
                }


            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 显示用户协议或隐私政策
     *
     * @param agreemenType 1== 用户协议，2===隐私政策
     */
    private void showAgreementDialog(String agreemenType) {
        // Sizes the dialog from the screen in pixels. For layoutType "1" (portrait), a 1080x1920
        // screen gives 980x1570. Any other value is treated as landscape: 1920x1080 gives
        // 1570x980.
        int width = 0;
        int height = 0;


        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        if ("1".equals(GameConfig.layoutType)) {//竖屏
            width = DensityUtil.getScreenWidth(this) - 100;
            height = DensityUtil.getScreenHeight(this) - 350;
        } else {
            width = DensityUtil.getScreenWidth(this) - 350;
            height = DensityUtil.getScreenHeight(this) - 100;
        }

        dialog = builder.style(StyleRes.Theme_AppCompat_Dialog)
                .widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(LayoutRes.agreement_dialog_layout)
                .addViewOnclick(IdRes.agreement_dialog_close_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.debug("点击了用户协议关闭");
                        dialog.dismiss();
                    }
                })
                .build();
        // The dialog is shown before its views are looked up and filled. The text is therefore set
        // on an already visible dialog, and a blank agreement appears if requestAgreement has not
        // answered yet.
        dialog.show();

        TextView titleTv = dialog.findViewById(IdRes.agreement_dialog_title_tv);
        TextView contentTv = dialog.findViewById(IdRes.agreement_dialog_content_tv);
        Button closeBtn = dialog.findViewById(IdRes.agreement_dialog_close_btn);

        String title = "";
        CharSequence content = "";
        // The heading is read from imageUrl and the HTML body from title, matching how
        // parseAgreement stored them. Any type other than "1" shows the privacy policy.
        if (agreemenType.equals("1")) {
            title = userAgreement == null ? "" : userAgreement.getImageUrl();
        } else {
            title = privacyPolicy == null ? "" : privacyPolicy.getImageUrl();
        }
        titleTv.setText(title);
        if (agreemenType.equals("1")) {
            content = userAgreement == null ? "" : Html.fromHtml(userAgreement.getTitle());
        } else {
            content = privacyPolicy == null ? "" : Html.fromHtml(privacyPolicy.getTitle());

        }
        contentTv.setText(content);
        // Lets long agreement text scroll inside the fixed-size text view instead of being cut
        // off.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeBtn.setText(LanguageUtil.getValue("close"));
    }
}
