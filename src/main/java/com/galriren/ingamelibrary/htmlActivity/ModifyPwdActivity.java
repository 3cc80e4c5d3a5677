/*
 * Hosts a web page for changing a password and connects it to native network calls. onCreate picks
 * the user id and requests the page address; handleHtmlUrlResult stores pageUrl and checkType,
 * then posts message 1 so notifyCallback loads the page. The page then calls JsBridge:
 * sendForgetCode leads to requestPwdCode and handleSendCodeResult, and changePassword leads to
 * handleChangePwdInfo, validateInputs, submitNewPassword and handleEditPwdResult. Results come
 * back as message codes on messageHandler, which notifyCallback turns into toasts, a page load or
 * closing the screen. userId, checkType and pageUrl are shared across these steps.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import b.a.a.Logger;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {

    /**
     * Bound in onCreate and shown only while the page-address and password-change requests run;
     * each of their callbacks hides it again. The code request does not show it.
     */
    private ProgressBar progressBar;

    /**
     * Chosen in onCreate. It is replaced by the server's userId after a code is sent successfully,
     * and validateInputs and submitNewPassword then use that value.
     */
    private String userId;

    /**
     * Filled by handleHtmlUrlResult before message 1 is posted. It stays null until then.
     */
    private String pageUrl;

    /**
     * Starts as "1". The server's "type" in handleHtmlUrlResult and the page's changeCheckType
     * overwrite it. It is sent as "checktype" with both requests and decides whether
     * validateInputs requires an email. A missing "type" key leaves it as "", so email is no
     * longer required.
     */
    private String checkType = "1";


    /**
     * 供h5页面通过 "Answer" 调用的接口
     */
    public class JsBridge {

        /**
         * JavascriptInterface methods are called by the WebView on a background thread, not the UI
         * thread. checkType can therefore change while a request is being built.
         */
        @JavascriptInterface
        public void sendForgetCode(String content) {
            Logger.debug("点击了发送验证码 info:" + content + ", checkType:" + checkType);
            // The page sends JSON such as {"email":"...","phone":"..."}, and a missing key becomes
            // "". Malformed JSON is only printed, and no code is requested.
            if (!StringUtils.isEmpty(content)) {
                try {
                    JSONObject object = new JSONObject(content);
                    String email = StringUtils.tryGetString(object, "email", "");
                    String phone = StringUtils.tryGetString(object, "phone", "");
                    // Passes the current userId: the intent's user, else the stored user id.
                    requestPwdCode(userId, email, phone, checkType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void changePassword(String content) {
            Logger.debug("点击了确认修改");
            // Empty content is ignored without any toast, so the page gets no feedback.
            if (!StringUtils.isEmpty(content)) {
                handleChangePwdInfo(content);
            }
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了返回");
            // Closes the activity directly from the bridge thread.
            finish();
        }

        @JavascriptInterface
        public void changeCheckType(String content) {
            Logger.debug("点击了修改验证方法 type:" + content);
            if (!StringUtils.isEmpty(content)) {
                try {
                    JSONObject object = new JSONObject(content);
                    // A payload without "type" sets checkType to "".
                    checkType = StringUtils.tryGetString(object, "type", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The activity argument is not kept.
         */
        public JsBridge(Activity activity) {
        }

    }

    @Override
    public void notifyCallback(Message msg) {
        // Code 1 loads the page. Codes 2 to 5 carry the server's msg in obj: 2 is a page-address
        // failure, 3 a code-send failure, 4 a code-send success and 5 a password-change failure.
        // Code 6 means the password changed. Any other code is ignored.
        switch (msg.what) {
            case 1:
                //加载地址
                Logger.debug("registerUrl :" + pageUrl);
                // Guards against loading the page when the view could not be found.
                if (webView != null) {
                    webView.loadUrl(pageUrl);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5: {
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            }
            case 6: {
                ToastUtil.showToast(this, LanguageUtil.getValue("success"));
                // Closes the screen only after the success toast is shown.
                finish();
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_modify_pwd);

        progressBar = findViewById(IdRes.progress_bar);
        // The view must be assigned before the address response arrives, because case 1 and
        // handleSendCodeResult load URLs into it.
        webView = (MyWebView) findViewById(IdRes.modify_pwd_web_view);
        UserBean userBean = (UserBean) getIntent().getSerializableExtra("user");
        // An intent user with a non-null id wins. Otherwise the stored "USER_ID_KEY" is used,
        // falling back to "" when nothing is stored.
        userId = userBean != null && userBean.getUserId() != null ? userBean.getUserId() : UPreferences.getString(this, "USER_ID_KEY", "");

        bindProgressBar(progressBar);

        // Asynchronous: the page loads only once this response has come back.
        requestHtmlUrl();

        webView.addJavascriptInterface(new JsBridge(this), "Answer");
    }

    /**
     * 校验输入
     */
    private boolean validateInputs(String email, String code, String ingamePassword, String confirmPassword) {

        // Only emptiness is checked, in this order, and only the first failing field's message is
        // shown. Email is required only when the code goes by email (type "1").
        String message = null;
        boolean isInputsVailed = true;

        if ("1".equals(checkType) && StringUtils.isEmpty(email)) {
            message = LanguageUtil.getValue("1415");
            isInputsVailed = false;
        } else if (StringUtils.isEmpty(code) || StringUtils.isEmpty(userId)) {
            message = LanguageUtil.getValue("1417");
            isInputsVailed = false;
        } else if (StringUtils.isEmpty(ingamePassword)) {
            message = LanguageUtil.getValue("1408");
            isInputsVailed = false;
        } else if (StringUtils.isEmpty(confirmPassword)) {
            message = LanguageUtil.getValue("1409");
            isInputsVailed = false;
        }

        if (!isInputsVailed) {
            ToastUtil.showToast(this, message);
        }

        return isInputsVailed;
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword(String email, String phone, String ingamePassword, String confirmPassword, String code) {

        // Both callbacks below hide this progress indicator, so it never stays on screen after the
        // request ends.
        showFullscreenProgress(progressBar);

        Logger.debug("设置新密码 userId：" + userId + "，email:" + email + "，ingamePassword:"
                + "***" + ",confirmPassword:" + "***" + "," +
                "code:" + code + ",checkType:" + checkType);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("checktype", checkType);
        params.put("ingamePassword", ingamePassword);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        params.put("code", code);
        // The signature covers every entry added so far. checkParamToken is added afterwards, so
        // it is not part of what is signed, and any field added after this line would be sent
        // unsigned.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        OkHttpUtils.post()
                .url("https://www.portal.example/api/Login/editUserPwd")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures only log and hide the progress bar; the user sees no
                        // toast.
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // Parsing and the message code are handled off the callback in
                        // handleEditPwdResult.
                        handleEditPwdResult(response);
                    }
                });
    }

    /**
     * 请求修改密码的h5地址
     */
    private void requestHtmlUrl() {
        showFullscreenProgress(progressBar);
        // This request uses the stored user id.
        String userId1 = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId ："+userId1);
        Map<String, String> params = CommonParams.getParams();
        params.put("htmlId", "21");
        params.put("userId", userId1);
        // serverId is sent only when a non-empty id is stored. Otherwise the request has no
        // serverId key at all.
        if (!StringUtils.isEmpty(UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(),
                "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(),
                    "SERVER_ID_KEY", ""));
        }
        // Signed in the same order as the other requests: all fields first, then the token.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        OkHttpUtils.post()
                .url("https://www.portal.example/api/sdk/getHtmlUrl")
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
                        handleHtmlUrlResult(response);
                    }
                });
    }

    /**
     * 处理修改密码的h5地址
     */
    private void handleHtmlUrlResult(String content) {
        try {
            JSONObject object = new JSONObject(content);
            String code = StringUtils.tryGetString(object, "code", "");
            String msg = StringUtils.tryGetString(object, "msg", "");

            // Only the exact string "200" counts as success. Anything else, including a missing
            // code (""), shows msg through message 2.
            if (code.equals("200")) {
                // A missing "data" object throws JSONException, which is caught below. Nothing is
                // posted then, so the page never loads and no error is shown.
                JSONObject data = object.getJSONObject("data");
                pageUrl = StringUtils.tryGetString(data, "url", "");
                // The server's type replaces the default "1" before the page is loaded.
                checkType = StringUtils.tryGetString(data, "type", "");
                messageHandler.sendEmptyMessage(1);
            } else {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理修改密码信息
     */
    private void handleChangePwdInfo(String content) {
        try {
            JSONObject object = new JSONObject(content);
            String ingamePassword = StringUtils.tryGetString(object, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(object, "confirmPassword", "");
            String email = StringUtils.tryGetString(object, "email", "");
            String phone = StringUtils.tryGetString(object, "phone", "");
            String code = StringUtils.tryGetString(object, "code", "");

            // The password is sent only when validateInputs passes. Otherwise validateInputs has
            // already shown a toast.
            if (validateInputs(email, code, ingamePassword, confirmPassword)) {
                submitNewPassword(email, phone, ingamePassword, confirmPassword, code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求验证码
     */
    private void requestPwdCode(String userId, String email, String phone, String checktype) {
        // This request shows no progress indicator. The userId parameter may come from the intent,
        // the stored id, or an earlier successful code send.
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("email", email);
        params.put("phone", phone);
        params.put("checktype", checktype);
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        OkHttpUtils.post()
                .url("https://www.portal.example/api/login/editPasswordCode")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so the page is not told the code was not sent.
                        Logger.error("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        handleSendCodeResult(response);
                    }
                });
    }

    /**
     * 处理发送验证码结果
     */
    private void handleSendCodeResult(String content) {
        try {
            JSONObject object = new JSONObject(content);
            String code = StringUtils.tryGetString(object, "code", "");
            String msg = StringUtils.tryGetString(object, "msg", "");
            Message message;
            if (code.equals("200")) {
                JSONObject data = object.getJSONObject("data");
                // A "data" object without userId sets userId to "", and later validation then
                // fails with message 1417.
                userId = StringUtils.tryGetString(data, "userId", "");
                // Calls the page's sendCodeCallJs function with "1" straight from the response
                // callback, before the toast message is posted.
                webView.loadUrl("javascript:sendCodeCallJs(\"1\")");

                message = Message.obtain();
                message.what = 4;
                message.obj = msg;
            } else {
                message = Message.obtain();
                message.what = 3;
                message.obj = msg;
            }
            // Posts 4 on success or 3 on failure, and both show the server's msg.
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理修改密码结果
     */
    private void handleEditPwdResult(String content) {
        Message message;
        try {
            JSONObject object = new JSONObject(content);
            String code = StringUtils.tryGetString(object, "code", "");
            String msg = StringUtils.tryGetString(object, "msg", "");

            if (code.equals("200")) {
                // Success needs no msg, because case 6 shows the localized "success" text.
                messageHandler.sendEmptyMessage(6);
            } else {
                message = Message.obtain();
                message.what = 5;
                // A failure with no msg posts a null obj, which case 5 passes to the toast as is.
                message.obj = msg;
                messageHandler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
