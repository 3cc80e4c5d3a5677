/*
 * Shows a server-supplied H5 page in a WebView where the user links an in-game account, then
 * submits what the page sends back. onCreate posts a signed request for the page address, and
 * parseBindUrl hands the reply to ParseHtml5UrlDataUtil, whose callbacks post messages that
 * notifyCallback turns into a page load or a toast. The page calls bindUserSubmit through the
 * "Answer" bridge with a JSON string; handleBindUserSubmit reads the fields and
 * submitBindIngameUser posts them signed. handleBindResponse informs the shared OnBindListener,
 * caches the new token and user id, and on success notifyCallback returns RESULT_OK, finishes and
 * broadcasts to the float receiver.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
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
 * @Description: 关联账号
 * ************************************************************************
 */
public class BindIngameUserActivity extends BaseActivity {

    /**
     * Shown full screen while each request runs, and hidden in both the success and the error
     * callback of that request.
     */
    private ProgressBar progressBar;

    // 返回的H5界面地址
    private String bindUrl;
    // 绑定监听
    private OnBindListener bindListener;
    /**
     * Taken from the "bindingType" intent extra and sent unchanged in the page request;
     * BindUserActivity starts this screen with "1", and it is null when a caller sets no extra.
     */
    private String bindingType;

    public class BindIngameUserJsBridge {

        public BindIngameUserJsBridge(Activity activity) {

        }

        /**
         * Closes the screen without calling setResult, so a caller waiting in onActivityResult
         * receives RESULT_CANCELED.
         */
        @JavascriptInterface
        public void goBackBtn() {
            Logger.debug("点击了退出");
            finish();
        }

        /**
         * H5客户端提示：传给我数据
         */
        @JavascriptInterface
        public void bindUserSubmit(final String info) {
            Logger.debug("收到绑定详情");

            // A null or empty payload is dropped silently: no request is made and no progress bar
            // appears.
            if (StringUtils.isEmpty(info)) {
                return;
            }

            handleBindUserSubmit(info);
        }

    }


    /**
     * Each field falls back to "" when its key is absent, so a partial payload is still submitted;
     * a payload that is not valid JSON only prints a stack trace and the page gets no reply.
     */
    private void handleBindUserSubmit(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);

            String ingameUsername = StringUtils.tryGetString(jsonObject, "ingameUsername", "");
            String ingamePassword = StringUtils.tryGetString(jsonObject, "ingamePassword", "");
            String confirmPassword = StringUtils.tryGetString(jsonObject, "confirmPassword", "");

            String email = StringUtils.tryGetString(jsonObject, "email", "");
            String phone = StringUtils.tryGetString(jsonObject, "phone", "");
            String isNew = StringUtils.tryGetString(jsonObject, "isNew", "");

            // Example: a payload of {"ingameUsername":"a","ingamePassword":"p"} is sent with
            // confirmPassword, email, phone and isNew all set to "".
            submitBindIngameUser(ingameUsername, ingamePassword, confirmPassword, email, phone, isNew);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析返回数据
     */
    private void parseBindUrl(String result) {
        try {
            // The callback is registered through a static setter before parsing starts, because
            // parseHtml5UrlData reports its outcome only through that callback.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String msg, String code) {
                    // Message 2 carries the error code, not msg, so the toast shown by
                    // notifyCallback displays the code.
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = code;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String data, String url) {

                    // bindUrl is stored before message 1 is sent, so notifyCallback loads this new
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
     * 提交绑定账号信息
     */
    private void submitBindIngameUser(final String username, final String ingamePassword, final String confirmPassword,
                                      final String email, final String phone, final String isNew) {
        showFullscreenProgress(progressBar);
        //获取用户USER_ID_KEY
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        // USER_ID_KEY is rewritten by handleBindResponse after a successful bind, so the next
        // submit sends the id the server returned.
        Logger.debug("userId ：" + userId);

        // The shared common parameters are extended with this request's fields; "id" is always the
        // fixed value "8".
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("id", "8");

        params.put("isNew", isNew);
        params.put("ingameUsername", username);
        params.put("ingamePassword", ingamePassword);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);

        // deviceId is a field inherited from BaseActivity.
        params.put("deviceId", deviceId);
        // serverId is sent only when GameConfig.isLuckGame is "0" and a non-empty SERVER_ID_KEY is
        // cached; otherwise the key is left out of both the form and the signature.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                params.put("serverId", serverId);
            }
        }

        // The signature covers every parameter gathered so far, so checkParamToken must be added
        // after signing and any field added later would fall outside it.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        PostFormBuilder builder = OkHttpUtils.post();

        builder.url("https://www.portal.example/api/login/bindUser")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String result, int id) {
                        Logger.debug("response received");
                        hideFullscreenProgress(progressBar);
                        // The username and password are cached only when the reply code is exactly
                        // "200"; the body is parsed here and parsed again in handleBindResponse.
                        if (isBindSuccess(result)) {
                            //缓存账户，密码
                            UPreferences.putString(BindIngameUserActivity.this, "INGAME_USERNAME", username);
                            UPreferences.putString(BindIngameUserActivity.this, "INGAME_PWD", ingamePassword);
                        }
                        // Runs for every reply, success or not, so the listener and the toast also
                        // cover server-side failures.
                        handleBindResponse(result);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error only hides the progress bar; no toast is shown and the
                        // bind listener is not called.
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * Requests the address of the page to show; it runs once from onCreate, and the page loads
     * only after the reply is parsed.
     */
    private void fetchBindPage() {
        showFullscreenProgress(progressBar);


        Map<String, String> params = CommonParams.getParams();
        params.put("htmlId", "16");
        // Sent as null when the starting intent carried no "bindingType" extra.
        params.put("bindingType", bindingType);

        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        PostFormBuilder builder = OkHttpUtils.post();

        builder.url("https://www.portal.example/api/sdk/getHtmlUrl")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String result, int id) {
                        Logger.debug("response :" + result);
                        hideFullscreenProgress(progressBar);
                        // The progress bar is hidden before parsing, and the parse outcome arrives
                        // later as message 1 or 2.
                        parseBindUrl(result);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * True only when the "code" field equals the string "200"; a body that is not valid JSON
     * yields false instead of throwing.
     */
    private boolean isBindSuccess(String result) {
        try {
            return "200".equals(StringUtils.tryGetString(new JSONObject(result), "code", ""));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Maps the server reply to the listener and to a UI message: code "200" gives message 3, any
     * other code gives message 4, both carrying the server's msg.
     */
    private void handleBindResponse(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);

            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");

            Message message;
            if ("200".equals(code)) {
                // A "200" reply without a "data" object throws here; the catch only prints it, so
                // neither the listener nor the UI hears of the result.
                JSONObject data = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(data, "userId", "");
                String username = StringUtils.tryGetString(data, "username", "");
                String nickname = StringUtils.tryGetString(data, "nickname", "");
                String coin = StringUtils.tryGetString(data, "coin", "");
                String head_icon = StringUtils.tryGetString(data, "head_icon", "");
                String token = StringUtils.tryGetString(data, "token", "");
                String award = StringUtils.tryGetString(data, "award", "");

                // 监听成功
                if (bindListener != null) {
                    // The listener receives the new token and award before the preferences are
                    // updated.
                    bindListener.bindSuccess(token, award);
                }

                //缓存数据
                UPreferences.putString(this, "TOKEN", token);
                // Overwrites the stored user id that submitBindIngameUser reads for the next
                // request.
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
     * Dispatches by message code: 1 loads bindUrl, 2 and 4 toast the message text, 3 toasts,
     * returns RESULT_OK and closes.
     */
    @Override
    public void notifyCallback(Message message) {
        switch (message.what) {
            case 1: {
                Logger.debug("bindIngameUserUrl :" + bindUrl);
                // webView is inherited from BaseActivity and assigned in onCreate.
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
                // RESULT_OK must be set before finish so the starting BindUserActivity sees it in
                // onActivityResult and closes as well.
                setResult(RESULT_OK);
                // finish only schedules the close, so the broadcast below is still sent.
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
     * webView is assigned before the page request starts; the bridge is added right after, and
     * because an added interface takes effect on the next page load, it is present when
     * notifyCallback calls loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bind_ingame_user);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        webView = (MyWebView) findViewById(IdRes.bind_ingame_user_web_view);
        // The listener is read once at creation; one set on the manager later does not reach this
        // screen.
        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        bindProgressBar(progressBar);
        bindingType = getIntent().getStringExtra("bindingType");
        fetchBindPage();//请求bindUser页面
        webView.addJavascriptInterface(new BindIngameUserJsBridge(this), "Answer"); // 添加JS监听；
    }

    /**
     * 发送绑定账户成功广播通知 悬浮窗
     */
    private void sendBindSuccessBroadcast() {
        // Implicit broadcast with the float receiver's action and a "message" extra of "success".
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 绑定acme成功广播");
    }


}
