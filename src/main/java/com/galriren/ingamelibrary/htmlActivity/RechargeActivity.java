/*
 * Shows a recharge page in a web view and starts an in-app payment for the item the page selects.
 * onCreate requests the page link through NetUtil, and the parsed link is loaded when code 1
 * reaches notifyCallback. Page scripts call RechargeJsBridge: agreementCheck records the agreement
 * state, and rechargeSubmit, once that state is not "2", stores the item id and runs
 * checkOtherPlaceCharge. A status of "0" leads through code 9 to startPayment, whose listener
 * reports code 7 or 8; any other status shows a notice as code 10. Code 7 closes the screen and
 * broadcasts a refresh.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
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
 * 充值界面
 */
public class RechargeActivity extends BaseActivity {

    private ProgressBar progressBar; //进度条
    /**
     * Null until the parse callback stores it, which happens just before code 1 is posted.
     */
    private String rechargeUrl; //充值链接

    /**
     * Starts as "2", so rechargeSubmit refuses until the page calls agreementCheck with another
     * value.
     */
    private String agreementChecked = "2"; //用户协议状态 2为未勾选

    /**
     * Set by rechargeSubmit before checkOtherPlaceCharge runs and read later by startPayment. A
     * second submit before payment starts therefore replaces the item that will be paid.
     */
    private String rechargeId; //充值商品ID

    /**
     * 解析充值链接
     * @param response 网络返回数据
     */
    private void parseRechargeUrl(String response) {
        // The static callback is set before parseHtml5UrlData runs. Success posts code 1, and
        // failure posts code 2 with the parser's message.
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String type, String html5Url) {
                    rechargeUrl = html5Url;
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

            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断异地充值
     */
    private void checkOtherPlaceCharge() {
        // This uses the small progress indicator rather than the full-screen one; startPayment
        // hides it again.
        showProgress(progressBar);
        String userId = UPreferences.getString(RechargeActivity.this, "USER_ID_KEY", "");
        Logger.info("userId:" + userId + ",deviceId:" + deviceId);
        Map<String,String> paramsMap = CommonParams.getParams();
        //用户ID
        paramsMap.put("userId", userId);
        //设备ID
        paramsMap.put("deviceId", deviceId);
        //加密
        String json = ParamSignUtil.sign(paramsMap);
        // Signed before the token is added, so the signature covers userId, deviceId and the
        // common parameters.
        paramsMap.put("checkParamToken", json);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();

        postFormBuilder.url("https://www.api-host.example/api/sdk/checkOherPlaceCharge");
        postFormBuilder.params(paramsMap);

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                hideProgress(progressBar);
                //进入充值
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        String message = StringUtils.tryGetString(jsonObject, "msg", "");
                        // getJSONObject throws when data is missing or not an object, so such
                        // replies end in the catch and post nothing.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String status = StringUtils.tryGetString(data, "status", "");
                            // Only status "0" proceeds to payment as code 9. Any other value,
                            // including a missing status read as empty, posts code 10.
                            if (status.equals("0")) {
                                messageHandler.sendEmptyMessage(9);
                            } else {
                                messageHandler.sendEmptyMessage(10);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                // A failed check only hides the progress, and no payment starts.
                hideProgress(progressBar);
            }
        });

    }

    /**
     * 请求充值链接
     */
    private void requestRechargeUrl() {
        showFullscreenProgress(progressBar);
        // The callback is registered on NetUtil first so it is in place when getHtml5 reports back
        // to parseRechargeUrl.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.info("response :" + response);
                hideFullscreenProgress(progressBar);
                //解析链接
                parseRechargeUrl(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });

        NetUtil.getHtml5("13");
    }

    /**
     * 支付
     */
    private void startPayment() {
        // Hides the progress left by checkOtherPlaceCharge before the payment flow begins.
        hideProgress(progressBar);
        // The stored token, empty if none is stored, goes to the payment manager along with
        // rechargeId.
        String token = UPreferences.getString(RechargeActivity.this, "TOKEN", "");
        // Each listener outcome hides the progress and posts one message. onSuccess posts 7 with
        // its data, and onFail posts 8 with its data.
        IngamePayManager.getInstance("1").pay(RechargeActivity.this,
                "", rechargeId, 0, token, "", new OnRechargeStateListener() {

                    @Override
                    public void onSuccess(String data) {
                        Logger.info("onSuccess:" + data);

                        hideProgress(progressBar);
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 7;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(String data) {
                        Logger.info("onFail:" + data);

                        hideProgress(progressBar);
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 8;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onState(Activity context, String state) {
                        Logger.info("onState:" + state);

                        hideProgress(progressBar);
                        //充值失败
                        String msgStr = LanguageUtil.getValue("recharge error");
                        // onState counts as a failure whatever the state string is; it posts code
                        // 8 with the localized recharge error text instead of the state.
                        Message msg = Message.obtain();
                        msg.obj = msgStr;
                        msg.what = 8;
                        messageHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * 发送数据刷新广播
     */
    private void sendRefreshBroadcast() {
        //通知程序刷新数据
        Intent intent = new Intent();
        // Uses the same action and extra as QuestActivity's refresh broadcast.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.info("\u53d1\u9001 \u5237\u65b0\u6570\u636e\u5e7f\u64ad");
    }

    /**
     * 页面返回监听
     * @param message Msg.what: 1 充值链接
     *                2 解析充值链接失败
     *                7 充值成功返回
     *                8 充值失败
     *                9 进入支付
     *                10 异地充值提示
     */
    @Override
    public void notifyCallback(Message message) {
        //页面返回
        switch (message.what) {
            //加载充值链接成功
            case 1:
                // Code 1 follows a successful parse; the null check skips loading when no web view
                // is bound.
                Logger.info("rechargeUrl :" + rechargeUrl);
                if (webView != null) {
                    webView.loadUrl(rechargeUrl);
                }

                break;
            //加载充值链接失败
            case 2:
                ToastUtil.showToast(RechargeActivity.this, (String) message.obj);
                break;
            //异地玩家
            case 10:
                // Code 10 shows the localized tips20 text, not anything from the server reply.
                ToastUtil.showToast(RechargeActivity.this, LanguageUtil.getValue("tips20"));
                break;
            //进入支付
            case 9:
                // Only checkOtherPlaceCharge posts code 9, and only when status is "0".
                startPayment();
                break;
            //充值成功
            case 7:
                // Shows the payment manager's success data. finish only marks the screen to close,
                // so the broadcast below still runs.
                ToastUtil.showToast(RechargeActivity.this, (String) message.obj);
                //释放界面
                finish();
                //刷新悬浮窗
                sendRefreshBroadcast();
                break;
            //充值失败
            case 8:
                // On failure the page stays open, so the user can submit again.
                ToastUtil.showToast(RechargeActivity.this, (String) message.obj);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_recharge);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        // Stored in the inherited webView field that notifyCallback loads into. The Answer bridge
        // added below is exposed to pages loaded after it is registered.
        webView = (MyWebView) findViewById(IdRes.recharge_web_view);

        //进度条
        bindProgressBar(progressBar);

        //请求充值链接
        requestRechargeUrl();
        //添加js协议
        webView.addJavascriptInterface(new RechargeJsBridge(RechargeActivity.this), "Answer");
    }

    /**
     * 充值js回调类
     */
    public class RechargeJsBridge {
        /**
         * The activity argument is not stored; the methods reach the enclosing activity through
         * the inner-class reference.
         */
        public RechargeJsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void goBackBtn() {
            Logger.info("\u70b9\u51fb\u4e86\u9000\u51fa");

            // Closes the recharge screen without starting a payment.
            finish();
        }

        /**
         * 确认充值
         * @param rechargeInfo id 充值商品id
         */
        @JavascriptInterface
        public void rechargeSubmit(String rechargeInfo) {
            Logger.info("\u70b9\u51fb\u4e86\u786e\u8ba4\u5145\u503c rechargeInfo:" + rechargeInfo);

            // Any value other than exactly "2" counts as agreed, including an empty string from a
            // payload without checked.
            if (agreementChecked.equals("2")) {
                //请勾选同意协议
                ToastUtil.showToast(RechargeActivity.this, LanguageUtil.getValue("pleaseReadPay"));
                return;
            }

            // An empty payload is ignored. A payload without id still runs the check, with an
            // empty rechargeId.
            if (!StringUtils.isEmpty(rechargeInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(rechargeInfo);
                    rechargeId = StringUtils.tryGetString(jsonObject, "id", "");
                    //判断异地充值
                    checkOtherPlaceCharge();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 用户协议勾选状态
         * @param isCheck checked 2为未勾选
         */
        @JavascriptInterface
        public void agreementCheck(String isCheck) {
            Logger.info("\u7528\u6237\u534f\u8bae isCheck:" + isCheck);

            if (!StringUtils.isEmpty(isCheck)) {
                try {
                    JSONObject jsonObject = new JSONObject(isCheck);
                    // rechargeSubmit compares this stored value with "2". For example,
                    // {"checked":"1"} allows submitting, and a later {"checked":"2"} blocks it
                    // again.
                    agreementChecked = StringUtils.tryGetString(jsonObject, "checked", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
