/*
 * Shows a registration form in a web view and sends the entered account data to the server.
 * onCreate requests the form link through NetUtil, and the parsed link is loaded when code 1
 * reaches notifyCallback. When the page calls registerSubmit, validateRegisterInput reads the
 * fields and stops with a toast at the first empty required one; otherwise submitRegister posts
 * the signed form. handleRegisterResponse turns a 200 code into code 4, which shows a success text
 * and closes the screen. Any other code becomes 3, which shows the server message.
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    private ProgressBar progressBar; //进度条
    private String registerUrl; //注册链接

    /**
     * 处理注册响应
     */
    private void handleRegisterResponse(String response) {
        // A reply that is not JSON is only logged; no message is posted and the form stays open.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing code reads as empty and counts as failure, so the server msg, or an empty
            // string, is shown.
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String message = StringUtils.tryGetString(jsonObject, "msg", "");

            //注册成功
            if (code.equals("200")) {
                messageHandler.sendEmptyMessage(4);
            }
            //注册失败
            else {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = message;
                messageHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交注册信息
     * @param ingameUsername ingame账号
     * @param ingamePassword ingame密码
     * @param confirmPassword ingame确认密码
     * @param email 邮箱
     * @param phone 手机号
     */
    private void submitRegister(String ingameUsername, String ingamePassword, String confirmPassword,
                                String email, String phone) {
        // The progress shown here is hidden by whichever callback below runs.
        showFullscreenProgress(progressBar);
        Map<String,String> paramsMap = CommonParams.getParams();
        //IngameUsername,Ingame账号
        paramsMap.put("ingameUsername", ingameUsername);
        //IngamePassword,Ingame密码
        paramsMap.put("ingamePassword", ingamePassword);
        //confirmPassword,确认密码
        paramsMap.put("confirmPassword", confirmPassword);
        //邮箱
        paramsMap.put("email", email);
        //电话
        paramsMap.put("phone", phone);
        //设备ID
        paramsMap.put("deviceId", deviceId);
        //加密
        String json = ParamSignUtil.sign(paramsMap);
        // The token is added after signing, so the signature covers the account fields, deviceId
        // and the common parameters, and nothing put into the map afterwards.
        paramsMap.put("checkParamToken", json);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();

        postFormBuilder.url("https://www.api-host.example/api/login/register");
        postFormBuilder.params(paramsMap);

        // On a network error only the progress is hidden; no message appears and the form stays
        // open for another submit.
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                hideFullscreenProgress(progressBar);
                handleRegisterResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });

    }

    /**
     * 请求注册链接
     */
    private void requestRegisterUrl() {
        showFullscreenProgress(progressBar);
        // The callback is registered before getHtml5 so the reply reaches parseRegisterUrl.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                hideFullscreenProgress(progressBar);
                //解析链接
                parseRegisterUrl(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });

        // Sends the form-link request; its reply arrives through the callback set above.
        NetUtil.getHtml5("2");
    }

    /**
     * 验证注册信息
     */
    private void validateRegisterInput(String registerInfo) {
        try {
            // Fields absent from the JSON read as empty strings. email and phone may stay empty
            // and are sent that way.
            JSONObject jsonObject = new JSONObject(registerInfo);
            String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
            String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(jsonObject, "confirmPassword", "");
            String email = StringUtils.tryGetString(jsonObject, "email", "");
            String phone = StringUtils.tryGetString(jsonObject, "phone", "");

            // Required fields are checked in order: username, password, then confirmation. Only
            // the first empty one gets a toast; with both passwords empty, for example, only the
            // password message appears.
            if (StringUtils.isEmpty(ingameUsername)) {
                ToastUtil.showToast(RegisterActivity.this, LanguageUtil.getValue("1100"));
                return;
            }

            if (StringUtils.isEmpty(ingamePassword)) {
                ToastUtil.showToast(RegisterActivity.this, LanguageUtil.getValue("1101"));
                return;
            }

            // The password and its confirmation are not compared here; both go to the server,
            // which decides.
            if (StringUtils.isEmpty(confirmPassword)) {
                ToastUtil.showToast(RegisterActivity.this, LanguageUtil.getValue("1102"));
                return;
            }
            //IngameUsername,Ingame账号
            //IngamePassword,Ingame密码
            //confirmPassword,确认密码
            //邮箱
            //电话
            submitRegister(ingameUsername, ingamePassword, confirmPassword, email, phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析注册链接
     * @param response 网络返回数据
     */
    private void parseRegisterUrl(String response) {
        try {
            // Success stores registerUrl and posts code 1. Failure posts code 2 with the parser's
            // message.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String type, String html5Url) {
                    registerUrl = html5Url;
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String type, String message) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = message;
                    messageHandler.sendMessage(msg);
                }
            });

            // A JSONException from the parser is only logged, and the web view then loads nothing.
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面返回监听
     * @param message Msg.what: 1 注册链接
     *                2 解析注册链接失败
     *                3 注册失败
     *                4 注册成功
     */
    @Override
    public void notifyCallback(Message message) {
        // Codes 1 and 2 come from parseRegisterUrl, and 3 and 4 from handleRegisterResponse.
        switch (message.what) {
            //解析注册链接成功
            case 1:
                Logger.info("registerUrl :" + registerUrl);
                // The null check skips loading when no web view is bound.
                if (webView != null) {
                    webView.loadUrl(registerUrl);
                }

                break;
            //解析注册链接失败
            case 2:
            //注册失败
            case 3:
                ToastUtil.showToast(RegisterActivity.this, (String) message.obj);
                break;
            case 4:
                // Success shows the localized 1111 text, not the server msg, and then closes the
                // screen.
                ToastUtil.showToast(RegisterActivity.this, LanguageUtil.getValue("1111"));
                //释放界面
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_register);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        // Stored in the inherited webView field that notifyCallback loads into. The Answer bridge
        // added below is exposed to pages loaded after it is registered.
        webView = (MyWebView) findViewById(IdRes.register_web_view);

        //进度条
        bindProgressBar(progressBar);

        //请求注册链接
        requestRegisterUrl();
        //添加js回调
        webView.addJavascriptInterface(new RegisterJsBridge(RegisterActivity.this), "Answer");
    }

    /**
     * 注册js协议类
     */
    public class RegisterJsBridge {
        /**
         * The activity argument is not stored; the methods reach the enclosing activity through
         * the inner-class reference.
         */
        public RegisterJsBridge(Activity activity) {
        }

        /**
         * 点击返回按钮关闭界面
         */
        @JavascriptInterface
        public void goBackBtn() {
            Logger.info("\u70b9\u51fb\u4e86\u8fd4\u56de");

            // Closes the form without sending anything.
            finish();
        }

        /**
         * 点击了提交注册
         * @param registerInfo 提交的信息, ingameUsername,Ingame账号
         *                                IngamePassword,Ingame密码
         *                                confirmPassword,确认密码
         *                                邮箱
         *                                电话
         */
        @JavascriptInterface
        public void registerSubmit(String registerInfo) {
            // 提交的信息含密码，不写入日志
            Logger.info("\u70b9\u51fb\u4e86\u63d0\u4ea4");

            // An empty payload is ignored without a toast. A payload that is not JSON fails inside
            // validateRegisterInput and is only logged.
            if (!StringUtils.isEmpty(registerInfo)) {
                //IngameUsername,Ingame账号
                //IngamePassword,Ingame密码
                //confirmPassword,确认密码
                //邮箱
                //电话
                validateRegisterInput(registerInfo);
            }
        }
    }

}
