/*
 * Runs the forgot-password flow inside a web page. It fetches the page address, loads it into the
 * web view, and answers the page's JavaScript calls through a bridge named Answer. Asking for a
 * verification code posts the user's details and, on success, keeps the returned userId. A later
 * edit-password call validates the form, requires that userId, and posts the new password. Results
 * are mostly passed as numbered messages to messageHandler, and notifyCallback turns each number
 * into a page load, a toast or closing the screen, while codeType and userId are shared state
 * written by the bridge and the responses and read by the requests.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import b.a.a.Logger;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {

    private ProgressBar progressBar;

    /**
     * Page address from the URL lookup, written in onParseSuccess just before message 1 is posted
     * so notifyCallback can load it.
     */
    private String registerUrl;
    /**
     * Set only by a successful send-code response; validateEditInput rejects the edit while it is
     * empty, so a code must be sent before the password can be changed.
     */
    private String userId; //暂存userId
    /**
     * Starts as "1", the value for which validateEditInput requires an email; changeCheckType
     * overwrites it (with an empty string if the page's JSON has no type), and both requests send
     * its current value.
     */
    private String codeType = "1";//暂存验证方式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_forget_pwd);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        webView = (MyWebView) findViewById(IdRes.forget_pwd_web_view);
        bindProgressBar(progressBar);



        // The address is fetched asynchronously, so the page is loaded only when notifyCallback
        // later receives message 1.
        loadHtml5Url();


        //JS调用Android方法
        webView.addJavascriptInterface(new ForgetPwdJsBridge(this), "Answer");
    }



    /**
     * Each what code matches one posted in this class: 1 loads the fetched page; 2, 3 and 5 toast
     * the error text in msg.obj from URL parsing, send-code and edit-password failures; 4 toasts
     * success after a code is sent; 6 toasts success and closes the screen after the password is
     * changed.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.info("registerUrl :" + registerUrl);
                if (webView != null) {
                    webView.loadUrl(registerUrl);
                }
                break;
            case 2:
                ToastUtil.showToast(ForgetPwdActivity.this, (String) msg.obj);
                break;
            case 3:
                ToastUtil.showToast(ForgetPwdActivity.this, (String) msg.obj);
                break;
            case 4:
                ToastUtil.showToast(ForgetPwdActivity.this, LanguageUtil.getValue("success"));
                break;
            case 5:
                ToastUtil.showToast(ForgetPwdActivity.this, (String) msg.obj);
                break;
            case 6:
                ToastUtil.showToast(ForgetPwdActivity.this, LanguageUtil.getValue("success"));
                finish();
                break;
        }
    }



    /**
     * 获取忘记密码网页的URL地址
     */
    private void loadHtml5Url() {
        // The progress overlay shown here is hidden in both network callbacks, so it does not stay
        // on after the lookup ends.
        showFullscreenProgress(progressBar);
        // The callback is registered before getHtml5 is called so the reply reaches this handler;
        // onResponse passes the raw text on to parseHtml5Url.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                hideFullscreenProgress(progressBar);
                parseHtml5Url(response);
            }
        });
        NetUtil.getHtml5("3");
    }

    /**
     * 解析加载忘记密码网页的URL地址
     *
     * @param response
     */
    private void parseHtml5Url(String response) {
        try {
            // Same register-then-call order: the callback is set before parseHtml5UrlData runs,
            // and on success the URL is stored before message 1 is posted so notifyCallback reads
            // the new address.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String key, String url) {
                    registerUrl = url;
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String key, String errorMsg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = errorMsg;
                    messageHandler.sendMessage(message);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);

        } catch (JSONException e) {
            // A JSON error is only printed: the overlay was already hidden in onResponse and no
            // message is posted, so nothing is loaded or shown.
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码
     *
     * @param ingameUsername
     * @param email
     * @param phone
     * @param checkType
     */
    private void requestForgetCode(String ingameUsername, String email, String phone, String checkType) {
        // Starts from the common parameters, adds the form fields (the check type under the key
        // checktype), and signs last.
        Map<String, String> map = CommonParams.getParams();
        map.put("ingameUsername", ingameUsername);
        map.put("email", email);
        map.put("phone", phone);
        map.put("checktype", checkType);
        // The signature is computed over the map before checkParamToken itself is added; any field
        // put after this line would be left out of the signature.
        map.put("checkParamToken", ParamSignUtil.sign(map));

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("https://api.portal.example/api/login/forgetPassword").params(map);

        // No progress overlay is shown for this request, and a failure is only logged, so neither
        // a toast nor the page is told about it.
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                handleForgetCodeResponse(response);
            }
        });
    }

    /**
     * 处理获取验证码接口传回的数据
     *
     * @param response
     */
    private void handleForgetCodeResponse(String response) {
        try {
            // A "200" code means success; any other code shows the server's msg through message 3.
            JSONObject responseJson = new JSONObject(response);
            String code = StringUtils.tryGetString(responseJson, "code", "");
            String msg = StringUtils.tryGetString(responseJson, "msg", "");
            if (code.equals("200")) {
                // getJSONObject throws if data is missing, which lands in the catch below with no
                // toast; a missing userId inside data becomes an empty string, and
                // validateEditInput will later fail with key "1405".
                JSONObject dataJson = responseJson.getJSONObject("data");
                userId = StringUtils.tryGetString(dataJson, "userId", "");

                // Calls the page's sendCodeCallJs function with "1" so the page can react to the
                // sent code; message 4 then shows the success toast.
                webView.loadUrl("javascript:sendCodeCallJs(\"1\")");

                messageHandler.sendEmptyMessage(4);//切换到发送成功
            } else {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS调用Android方法
     */
    public class ForgetPwdJsBridge {
        /**
         * 切换修改验证方式
         *
         * @param info   {\n\"type\":1\n}
         */
        @JavascriptInterface
        public void changeCheckType(String info) {
            // Expects JSON such as {"type":1}; empty info leaves codeType unchanged, while JSON
            // without type sets it to an empty string.
            Logger.info("点击了修改验证方法 type:" + info);
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    codeType = StringUtils.tryGetString(jsonObject, "type", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 点击发送验证码
         *
         * @param info
         */
        @JavascriptInterface
        public void sendForgetCode(String info) {
            // Reads the three identity fields, each defaulting to an empty string, and requests a
            // code with whatever codeType the page last set; empty info or invalid JSON sends
            // nothing.
            Logger.info("点击了发送验证码 info:" + info + ", checkType:" + codeType);
            if (!StringUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
                    String email = StringUtils.tryGetString(jsonObject, "email", "");
                    String phone = StringUtils.tryGetString(jsonObject, "phone", "");
                    requestForgetCode(ingameUsername, email, phone, codeType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 点击确认修改
         *
         * @param info{\n\"ingameUsername\":\"\",\n\"ingamePassword\":\"\"，\n\"confirmPassword\":\"\"，
         *              \n\"email\":\"\"，\n\"phone\":\"\"，\n\"code\":\"\"的json格式字符串 \n}
         */
        @JavascriptInterface
        public void editPwd(String info) {
            Logger.info("点击了确认修改");
            // Empty info is ignored; otherwise parsing, validation and the request all happen in
            // handleEditPasswordInfo.
            if (!StringUtils.isEmpty(info)) {
                handleEditPasswordInfo(info);
            }
        }

        /**
         * 点击返回
         */
        @JavascriptInterface
        public void goBackBtn() {
            Logger.info("点击了返回");
            // Closes the screen at once, whatever step the flow has reached.
            finish();
        }

        public ForgetPwdJsBridge(Activity activity) {
        }
    }

    /**
     * 处理修改密码传回的信息
     *
     * @param info
     */
    private void handleEditPasswordInfo(String info) {
        try {
            // Missing fields default to empty strings, so validateEditInput treats them as empty;
            // phone is passed through but never validated.
            JSONObject jsonObject = new JSONObject(info);
            String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
            String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(jsonObject, "confirmPassword", "");
            String email = StringUtils.tryGetString(jsonObject, "email", "");
            String phone = StringUtils.tryGetString(jsonObject, "phone", "");
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            // The two calls take their arguments in different orders: validation takes (username,
            // email, code, password, confirm), while the request takes (username, email, phone,
            // password, confirm, code).
            if (validateEditInput(ingameUsername, email, code, ingamePassword, confirmPassword)) {
                requestEditPassword(ingameUsername, email, phone, ingamePassword, confirmPassword, code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证输入数据
     *
     * @param ingameUsername
     * @param email
     * @param code
     * @param ingamePassword
     * @param confirmPassword
     * @return
     */
    private boolean validateEditInput(String ingameUsername, String email, String code, String ingamePassword, String confirmPassword) {
        // Checks run in order, and the first failure picks the LanguageUtil key for the toast. For
        // example, with a username, codeType "1" and an empty email, msg becomes "1402" and false
        // is returned; with any other codeType the email may be empty. The code check also fails
        // while userId is empty, so editing before a successful send-code shows key "1405". The
        // two passwords are only checked for being non-empty here.
        String msg = "";
        if (StringUtils.isEmpty(ingameUsername)) {//用户名不能为空
            msg = "1401";
        } else if (codeType.equals("1") && StringUtils.isEmpty(email)) {//邮箱不能为空
            msg = "1402";
        } else if (StringUtils.isEmpty(code) || StringUtils.isEmpty(userId)) {//验证码不能为空
            msg = "1405";
        } else if (StringUtils.isEmpty(ingamePassword)) {//密码不能为空
            msg = "1408";
        } else if (StringUtils.isEmpty(confirmPassword)) {//确认密码不能为空
            msg = "1409";
        } else {
            return true;
        }
        ToastUtil.showToast(this, LanguageUtil.getValue(msg));
        return false;
    }

    /**
     * 修改密码
     *
     * @param ingameUsername
     * @param email
     * @param phone
     * @param ingamePassword
     * @param confirmPassword
     * @param code
     */
    private void requestEditPassword(String ingameUsername, String email, String phone, String ingamePassword, String confirmPassword, String code) {
        // The overlay shown here is hidden in both network callbacks.
        showFullscreenProgress(progressBar);
        // Passwords are masked in this log line, while the other fields are logged in full.
        Logger.info("设置新密码 userId：" + userId + "，ingameUsername:" + ingameUsername + "，email:" + email + "，ingamePassword:***,confirmPassword:***,code:" + code + ",codeType:" + codeType);
        Map<String, String> map = CommonParams.getParams();
        map.put("userId", userId);
        map.put("codeType", codeType);
        map.put("ingamePassword", ingamePassword);
        map.put("confirmPassword", confirmPassword);
        map.put("ingameUsername", ingameUsername);
        map.put("email", email);
        map.put("phone", phone);
        map.put("code", code);
        // Signed after every field is put, as in requestForgetCode; here the type goes out under
        // the key codeType rather than checktype.
        map.put("checkParamToken", ParamSignUtil.sign(map));

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("https://api.portal.example/api/login/editPassword").params(map);

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                hideFullscreenProgress(progressBar);
                Logger.info("response :" + response);
                onEditPasswordResponse(response);
            }
        });

    }

    /**
     * 修改完密码后的响应
     *
     * @param response
     */
    private void onEditPasswordResponse(String response) {
        try {
            // Code "200" posts message 6, which toasts and finishes the activity; any other code
            // posts message 5 with the server's msg; unparsable text is only printed.
            JSONObject responseJson = new JSONObject(response);
            String code = StringUtils.tryGetString(responseJson, "code", "");
            String msg = StringUtils.tryGetString(responseJson, "msg", "");
            if (code.equals("200")) {

                messageHandler.sendEmptyMessage(6);
            } else {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
