/*
 * Drives an in-game purchase and reports failures, and some successes, to an
 * OnRechargeStateListener. The parameters from the latest ingamePay or pay call are kept in
 * fields, and later asynchronous HTTP callbacks read them from there. For a BUY_PROP purchase, pay
 * runs two signed form posts in order: checkCharge, then checkResult when the check returns status
 * "0". checkResult obtains an order id and hands it to a GooglePlayHelper or a RechargeHelper,
 * depending on mPayType. Any other buy type skips the server and builds a helper at once, with no
 * order id. ingamePay with BUY_PROP instead fetches a payment URL and opens JavaIngamePayActivity.
 */
package com.galriren.ingamelibrary.pay;

import android.app.Activity;
import android.content.Intent;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.JavaIngamePayActivity;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.a.GooglePlayHelper;
import com.galriren.ingamelibrary.pay.b.RechargeHelper;
import com.galriren.ingamelibrary.util.DeviceUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IngamePayManager {
    /**
     * The one shared instance is built lazily by getInstance and never replaced.
     */
    private static IngamePayManager instance;
    public static final String BUY_PLATFORM = "1";
    public static final String BUY_PROP = "2";

    public static final String PAY_TYPE_GOOGLE = "GOOGLE";
    public static final String PAY_TYPE_HUAWEI = "HUAWEI";

    /**
     * Every getInstance call overwrites this value, so it always holds the buy type from the most
     * recent getInstance call.
     */
    private String mBuyType;               // 购买类型
    /**
     * Fixed once in the constructor and never reassigned afterwards.
     */
    public String mPayType;

    /**
     * Holds the last RechargeHelper built by pay or checkResult for getHuaWeiPlayHelper.
     * GooglePlayHelper instances are not kept here.
     */
    private RechargeHelper huaWeiPlayHelper;

    private OnRechargeStateListener onRechargeStateListener;

    // 参数
    private String token;
    /**
     * ingamePay and pay copy their arguments into these fields, and the HTTP callbacks read them
     * only when a response arrives. A second call made before that response arrives changes the
     * values the earlier flow sends onward.
     */
    private String ext;
    private String sku;
    private String serverId;
    private int priceType;

    /**
     * One instance for the process; each call sets the buy type its caller asks for.
     */
    public static IngamePayManager getInstance(String mBuyType) {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (IngameSdkManager.class) {
                if (instance == null) {
                    instance = new IngamePayManager(mBuyType);
                }
            }
        }
        // Once the instance exists, the constructor argument is ignored and this line applies the
        // caller's buy type. For example, getInstance(BUY_PLATFORM) followed by
        // getInstance(BUY_PROP) leaves the shared instance in prop mode.
        instance.mBuyType = mBuyType;
        return instance;
    }

    private IngamePayManager(String mBuyType) {
        this.mBuyType = mBuyType;
        // A gameId starting with "google" selects GOOGLE and any other gameId selects HUAWEI. The
        // check runs only once, when the instance is first built.
        if (GameConfig.gameId.startsWith("google"))
            mPayType = PAY_TYPE_GOOGLE;
        else
            mPayType = PAY_TYPE_HUAWEI;
    }

    /**
     * Only BUY_PROP leads to further work. For any other buy type the method just stores its
     * arguments and returns without calling the listener.
     */
    public void ingamePay(Activity activity, String serverId, String sku, int priceType, String token, String ext, OnRechargeStateListener mListener) {
        this.serverId = serverId;
        this.sku = sku;
        this.token = token;
        this.ext = ext;
        this.priceType = priceType;
        this.onRechargeStateListener = mListener;

        // mBuyType is dereferenced here, so a null buy type passed to getInstance throws
        // NullPointerException.
        if (mBuyType.equals(BUY_PROP)) {
            checkFormNet(activity);
        }

    }

    public void pay(Activity activity, String serverId, String sku, int priceType, String token, String ext, OnRechargeStateListener mListener) {
        // The log line includes every argument except the token.
        Logger.debug("pay == activity:" + activity + ",serverId:" + serverId + ",sku:" + sku + ",priceType:" + priceType + ",ext:" + ext + ",mListener:" + mListener);
        this.serverId = serverId;
        this.sku = sku;
        this.token = token;
        this.ext = ext;
        this.priceType = priceType;
        this.onRechargeStateListener = mListener;

        // Prop purchases must pass the server check chain (checkCharge, then checkResult) before
        // any purchase helper is built.
        if (mBuyType.equals(BUY_PROP)) {
            checkCharge(activity);
        } else {
            if (mPayType.equals(PAY_TYPE_GOOGLE)) {
                // This helper is only constructed and not stored. The variant used here receives
                // no order id, unlike the one built in checkResult.
                new GooglePlayHelper(activity, mBuyType, serverId, sku, token, ext, onRechargeStateListener);
            } else {
                // On this path the order id argument is null. checkResult passes the server's
                // order id in the same position.
                huaWeiPlayHelper = new RechargeHelper(activity, token, serverId,
                        sku, priceType, null, ext, onRechargeStateListener);
            }
        }

    }

    /**
     * 验证是否可以进行充值
     *
     * @param activity
     */
    private void checkCharge(Activity activity) {
        // The user id falls back to an empty string when nothing is stored, and it is still sent.
        String userId = UPreferences.getString(activity, "USER_ID_KEY", "");
        String diviceId = DeviceUtil.getDeviceIdMerge(activity);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("deviceId", diviceId);
        // The signature is computed before checkParamToken is added, so the signature value is not
        // part of the signed data.
        String paramToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", paramToken);
        PostFormBuilder builder = OkHttpUtils.post().url("https://www.service.example/api/sdk/checkOherPlaceCharge");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("CHECK_OTHER_PLACE_CHARGE response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = StringUtils.tryGetString(obj, "code", "");
                        String msg = StringUtils.tryGetString(obj, "msg", "");
                        // getJSONObject throws JSONException when "data" is missing or is not an
                        // object. The catch below then fails the charge with that exception's
                        // message.
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null) {
                            String status = StringUtils.tryGetString(data, "status", "");
                            // The decision rests only on data.status. For example, status "1" ends
                            // the flow with rechargeFail carrying the server's msg.
                            if ("0".equals(status)) {
                                //验证通过，继续支付流程
                                Logger.debug("验证24小时通过");
                                // Passing the check moves on to the second request, which creates
                                // the order.
                                checkResult(activity);
                            } else {
                                rechargeFail(msg);
                            }
                        }
                    } catch (JSONException e) {
                        rechargeFail(e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    rechargeFail("CHECK_OTHER_PLACE_CHARGE fail");
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("CHECK_OTHER_PLACE_CHARGE e :" + e.toString());
                // Network errors reach the listener with the exception's message, and are skipped
                // when no listener is set.
                if (onRechargeStateListener != null)
                    onRechargeStateListener.onFail(e.getMessage());
            }

        });

    }

    /**
     * 请求充值地址并打开支付页面
     *
     * @param activity
     */
    private void checkFormNet(Activity activity) {
        // This is the request used by ingamePay. The item is sent under "itemCode" here, whereas
        // checkResult sends it under "id".
        String userId = UPreferences.getString(activity, "USER_ID_KEY", "");
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("itemCode", sku);
        params.put("serverid", serverId);
        params.put("ext", ext);
        params.put("userToken", token);
        String paramToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", paramToken);
        PostFormBuilder builder = OkHttpUtils.post().url("https://www.service.example/api/othercharge/ingameCharge");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("INGAME_CHARGE response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = StringUtils.tryGetString(obj, "code", "");
                        String msg = StringUtils.tryGetString(obj, "msg", "");
                        Logger.debug("code:" + code + ",msg:" + msg);
                        Exception e;
                        // Only code "200" together with a non-empty data string opens the payment
                        // page, with that string used as the page URL.
                        if ("200".equals(code)) {
                            String data = StringUtils.tryGetString(obj, "data", "");
                            Logger.debug("data:" + data);
                            if (StringUtils.isNotEmpty(data)) {
                                Intent intent = new Intent(activity, JavaIngamePayActivity.class);
                                intent.putExtra("payUrl", data);
                                // No success is reported to the listener from here. The flow ends
                                // once the activity is started.
                                activity.startActivity(intent);
                            } else {
                                // Failure cases call this callback's own onError with a bare
                                // Exception. The listener therefore receives onFail with that
                                // exception's message, which is null.
                                e = new Exception();
                                onError(null, e, 0);
                            }
                        } else {
                            e = new Exception();
                            onError(null, e, 0);
                        }
                    } catch (JSONException e) {
                        // A parse error is reported through a new bare Exception, so the listener
                        // sees a null message rather than the JSONException's text.
                        onError(null, new Exception(), 0);
                        e.printStackTrace();
                    }
                } else {
                    Exception e = new Exception();
                    onError(null, e, 0);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("INGAME_CHARGE e :" + e.toString());
                if (onRechargeStateListener != null)
                    onRechargeStateListener.onFail(e.getMessage());
            }

        });

    }

    /**
     * Null-safe shortcut for reporting a failure message to the current listener.
     */
    private void rechargeFail(String errorMsg) {
        if (onRechargeStateListener != null) {
            onRechargeStateListener.onFail(errorMsg);
        }
    }


    /**
     * Pre-checks the order and starts the platform purchase with the returned order id.
     */
    private void checkResult(Activity activity) {
        String userId = UPreferences.getString(activity, "USER_ID_KEY", "");
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        // The sku is sent under the key "id" in this request.
        params.put("id", sku);
        params.put("userToken", token);
        params.put("serverid", serverId);
        params.put("ext", ext);
        String paramToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", paramToken);

        PostFormBuilder builder = OkHttpUtils.post().url("https://www.service.example/api/sdk/chargeCheckResultPre");
        builder.params(params).build().execute(new StringCallback() {
            // This is a field of the anonymous callback so that the PurchaseCallback below can
            // release the helper and clear it.
            private GooglePlayHelper googlePlayHelper;

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("CHARGE_CHECK_RESULT_PRE response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = StringUtils.tryGetString(obj, "code", "");
                        String msg = StringUtils.tryGetString(obj, "msg", "");
                        if (code.equals("200")) {
                            // A 200 response must contain a "data" object, or the JSONException
                            // path fails the charge. order_id defaults to an empty string when
                            // absent.
                            JSONObject data = obj.getJSONObject("data");
                            String orderId = StringUtils.tryGetString(data, "order_id", "");
                            // On the first response googlePlayHelper is still null, so the log
                            // shows null.
                            Logger.debug("orderId：" + orderId + ",googlePlayHelper:" + googlePlayHelper);
                            if (mPayType.equals(PAY_TYPE_GOOGLE)) {
                                googlePlayHelper = new GooglePlayHelper(activity, mBuyType, serverId,
                                        sku, token, ext, orderId, onRechargeStateListener, new GooglePlayHelper.PurchaseCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Logger.debug("onRechargeSuccess");
                                        // If the helper calls back from inside its own
                                        // constructor, this field has not been assigned yet, and
                                        // the null check skips release in that case.
                                        if (googlePlayHelper != null)
                                            googlePlayHelper.release();
                                        googlePlayHelper = null;
                                    }

                                    @Override
                                    public void onFailure() {
                                        Logger.debug("onRechargeFail");
                                        if (googlePlayHelper != null)
                                            googlePlayHelper.release();
                                        googlePlayHelper = null;
                                    }
                                });
                            } else {
                                // Replaces any earlier RechargeHelper, this time passing the
                                // server's order id.
                                huaWeiPlayHelper = new RechargeHelper(activity, token, serverId,
                                        sku, priceType, orderId, ext, onRechargeStateListener);
                            }
                        } else {
                            //test user return msg && code
                            if (code.equals("400")) {
                                // Code 400 ends the flow as a success carrying the server's msg,
                                // and no purchase helper is started. Any other non-200 code fails
                                // with msg.
                                Logger.debug("test user charge success");

                                if (onRechargeStateListener != null) {
                                    onRechargeStateListener.onSuccess(msg);
                                }
                            } else
                                rechargeFail(msg);
                        }
                    } catch (JSONException e) {
                        rechargeFail(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // An empty response body is reported as a failure with a fixed message.
                    rechargeFail("CHARGE_CHECK_RESULT_PRE fail");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("CHARGE_CHECK_RESULT_PRE e :" + e.toString());
                if (onRechargeStateListener != null)
                    onRechargeStateListener.onFail(e.getMessage());
            }

        });
    }


    /**
     * 计费超时处理
     */
    private void chargeTimeOutLog(String userId, String orderNumber) {
        // Sends the current order fields plus the given user id and order number as a signed post.
        // The response or error is only logged, and the listener is never called.
        Logger.debug("记录超时------------");
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("userToken", token);
        params.put("itemId", sku);
        params.put("ext", ext);
        params.put("orderId", orderNumber);
        params.put("serverId", serverId);
        String paramToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", paramToken);
        // The token is masked in this log line, but it is still sent in the request.
        Logger.debug("userId:" + userId + ",userToken:***" + ",itemId:" + sku + ",ext:" + ext + ",orderId:" + orderNumber + ",serverId:" + serverId);
        PostFormBuilder builder = OkHttpUtils.post().url("https://www.service.example/api/sdk/chargeTimeoutLog");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("CHARGE_TIME_OUT_LOG response :" + response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("CHARGE_TIME_OUT_LOG e :" + e.toString());
            }

        });
    }

    /**
     * Only logs the request code. Nothing is forwarded to either helper.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("handleActivityResult , requestCode：" + requestCode);
    }

    public OnRechargeStateListener getOnRechargeStateListener() {
        return onRechargeStateListener;
    }

    /**
     * Pending HTTP callbacks read this field when they run, so a replacement set here receives
     * their results. Helpers that were already built still hold the listener they were given.
     */
    public void setOnRechargeStateListener(OnRechargeStateListener onRechargeStateListener) {
        this.onRechargeStateListener = onRechargeStateListener;
    }

    /**
     * Returns the most recently built RechargeHelper, or null if none has been built yet.
     */
    public RechargeHelper getHuaWeiPlayHelper() {
        return huaWeiPlayHelper;
    }


}
