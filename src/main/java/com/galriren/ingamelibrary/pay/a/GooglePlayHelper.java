/*
 * Runs one Google Play in-app purchase from start to finish. Construction connects a
 * BillingClient. A successful connection looks up the single itemId and opens the purchase screen.
 * The purchase listener then consumes each bought item and posts its token to the game server for
 * verification. When Play reports the item as already owned, the owned in-app purchases are
 * queried and sent through the same consume-then-verify path. Results reach the caller through the
 * OnRechargeStateListener and the optional PurchaseCallback, and every failure path goes through
 * handleFailure so both are told. The purchase values held in fields are shared by all these
 * asynchronous steps.
 */
package com.galriren.ingamelibrary.pay.a;

import android.app.Activity;

import b.a.a.Logger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayHelper {

  /**
   * Built once in initBillingClient during construction; every later asynchronous step uses this
   * same client.
   */
  private BillingClient billingClient;
  /**
   * Set by the constructors and read later inside asynchronous callbacks, so they live in fields
   * rather than parameters. orderId defaults to an empty string, so the server requests carry an
   * empty value instead of null when no order id is given.
   */
  private String serverId, itemId, userToken, ext, orderId = "", buyType, orderMode;
  private Activity activity;
  /**
   * This and callback may each be null; every notification checks before calling.
   */
  private OnRechargeStateListener rechargeListener;
  private PurchaseCallback callback;

  /**
   * Building an instance starts the billing connection, and a successful connection opens the
   * purchase screen, so construct only when a purchase should begin. With this constructor orderId
   * stays empty and callback null.
   */
  public GooglePlayHelper(
      Activity activity,
      String buyType,
      String serverId,
      String itemId,
      String userToken,
      String ext,
      OnRechargeStateListener rechargeListener
  ) {
    this.activity = activity;
    this.buyType = buyType;
    this.serverId = serverId;
    this.itemId = itemId;
    this.userToken = userToken;
    this.ext = ext;
    this.rechargeListener = rechargeListener;
    initBillingClient();
  }

  /**
   * Same flow as the first constructor, but it also takes the server order id, which is sent on
   * verification when buyType is "2", and a PurchaseCallback that is notified alongside the
   * listener.
   */
  public GooglePlayHelper(
      Activity activity,
      String buyType,
      String serverId,
      String itemId,
      String userToken,
      String ext,
      String orderId,
      OnRechargeStateListener rechargeListener,
      PurchaseCallback callback
  ) {
    Logger.debug("GooglePlayHelper == orderId:" + orderId);
    this.activity = activity;
    this.buyType = buyType;
    this.serverId = serverId;
    this.itemId = itemId;
    this.userToken = userToken;
    this.ext = ext;
    this.orderId = orderId;
    this.rechargeListener = rechargeListener;
    this.callback = callback;
    initBillingClient();
  }

  /**
   * Attached to the client in initBillingClient. As an instance field initializer it is assigned
   * before either constructor body runs, so it is already non-null there. A non-empty purchase
   * list counts as success only with code OK. With no list, each listed error code reports
   * failure, ITEM_ALREADY_OWNED starts recovery instead, and unlisted codes notify no one.
   */
  private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
    @Override
    public void onPurchasesUpdated(
        BillingResult billingResult,
        List<Purchase> list
    ) {
      billingResult.getDebugMessage();
      // 有订单列表
      if (list != null && list.size() > 0) {
        switch (billingResult.getResponseCode()) {
          case BillingClient.BillingResponseCode.OK: // 购买成功
            // Each purchase in the list is consumed and verified separately, so a list of two
            // purchases can produce two results.
            for (Purchase purchase : list) {
              orderMode = "2";
              consumePurchase(purchase);
            }
            break;
          default:
            handleFailure();
            break;
        }
        // 没有订单列表
      } else {
        switch (billingResult.getResponseCode()) {
          case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            // Besides reporting failure, a timeout is also logged to the server with the current
            // purchase details.
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.SERVICE_TIMEOUT");
            reportTimeout();
            break;
          case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED");
            break;
          case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.SERVICE_DISCONNECTED");
            break;
          case BillingClient.BillingResponseCode.USER_CANCELED:
            // 用户在完成购买操作之前取消购买流程
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.USER_CANCELED");
            break;
          case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE");
            break;
          case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.BILLING_UNAVAILABLE");
            break;
          case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            // 请求的物品不可用于购买
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.ITEM_UNAVAILABLE");
            break;
          case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            // 提供给API的参数无效
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.DEVELOPER_ERROR");
            break;
          case BillingClient.BillingResponseCode.ERROR:
            // 购买过程中发生致命错误
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.ERROR");
            break;
          case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            // 物品已被该用户拥有，进行补单
            orderMode = "1";
            Logger.debug("补单------------------");
            queryPurchaseHistory();
            break;
          case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            // 试图消费一个未拥有的项目
            handleFailure();
            Logger.debug("BillingClient.BillingResponseCode.ITEM_NOT_OWNED");
            break;
          default:
            break;
        }
      }
    }
  };

  /*-----------------------------------插件自定义--------------------------*/

  // 记录超时
  private void reportTimeout() {
    Logger.debug("记录超时------------");
    // Sends an empty string when no user id is stored under USER_ID_KEY.
    String userId = UPreferences.getString(activity, "USER_ID_KEY", "");

    // Starts from the common request parameters, so the signature covers them too.
    Map<String, String> map = CommonParams.getParams();
    map.put("userId", userId);
    map.put("userToken", userToken);
    map.put("itemId", itemId);
    map.put("ext", ext);
    map.put("orderId", orderId);
    map.put("serverId", serverId);
    // The signature is computed over the map as filled so far, so it must be the last entry added;
    // a parameter put after this line would not be signed.
    map.put("checkParamToken", ParamSignUtil.sign(map));
    // The response or error is only logged and does not change what the caller was told.
    OkHttpUtils
        .post()
        .url("https://www.paysdk.example/api/sdk/chargeTimeoutLog")
        .params(map)
        .build()
        .execute(
            new StringCallback() {
              @Override
              public void onResponse(
                  String response,
                  int id
              ) {
                Logger.debug("CHARGE_TIME_OUT_LOG response :" + response);
              }

              @Override
              public void onError(
                  Call call,
                  Exception e,
                  int id
              ) {
                Logger.error("CHARGE_TIME_OUT_LOG e :" + e.toString());
              }
            }
        );
  }

  // 消耗
  private void consumePurchase(final Purchase purchase) {
    // Only purchases in state 1 are consumed; any other state is skipped and nobody is notified.
    if (purchase.getPurchaseState() == 1  /*PURCHASED*/) {
      ConsumeParams.Builder builder = ConsumeParams.newBuilder();
      builder.setPurchaseToken(purchase.getPurchaseToken());
      ConsumeParams consumeParams = builder.build();
      ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(
            BillingResult billingResult,
            String purchaseToken
        ) {
          // Verification runs only after Play confirms consumption; a non-OK consume result ends
          // the flow here, with no listener or callback notified.
          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 消耗成功
            Logger.debug("consume responseCode:" + billingResult.getResponseCode());
            // User and role ids are read from preferences when Play answers, so they reflect
            // whatever login state is stored at that moment.
            String userId = UPreferences.getString(activity, "USER_ID_KEY", "");
            String roleId = UPreferences.getString(activity, "ROLE_ID_KEY", "");
            Logger.debug(
                "consume onConsumeResponse userId:" + userId + ",roleId:" + roleId
            );
            verifyPurchase(purchase, buyType, userId, roleId);
          }
        }
      };
      // Asynchronous; the listener above runs later.
      billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }
  }

  // 服务器验证
  private void verifyPurchase(
      Purchase purchase,
      String buyType,
      String userId,
      String roleId
  ) {
    // Posts the consumed purchase's token to the server and maps the JSON reply: code "200" means
    // success, and anything else means failure carrying the server's msg.
    Logger.debug(
        "\u670d\u52a1\u5668\u9a8c\u8bc1------------buyType:"
            + this.buyType
            + ",order_id:"
            + orderId
            + ",ext:"
            + ext
    );
    Map<String, String> map = CommonParams.getParams();
    // Only the first SKU of the purchase is sent as productId.
    map.put("productId", purchase.getSkus().get(0));
    map.put("chargetype", buyType);
    map.put("packageName", purchase.getPackageName());
    map.put("token", purchase.getPurchaseToken());
    map.put("userId", userId);
    map.put("userToken", userToken);
    map.put("serverid", serverId);
    map.put("ext", ext);
    // roleId is left out entirely when empty, so the signature is computed without it.
    if (StringUtils.isNotEmpty(roleId)) {
      map.put("roleId", roleId);
    }
    // order_id is sent only when buyType is "2"; any other buy type leaves it out of both the
    // request and the signature.
    if (this.buyType.equals("2")) {
      map.put("order_id", orderId);
    }
    // Must remain the last entry so that every parameter above is included in the signature.
    map.put("checkParamToken", ParamSignUtil.sign(map));
    Logger.debug(
        "productId:"
            + purchase.getSkus().get(0)
            + ",chargetype:"
            + buyType
            + ",userId:"
            + userId
            + ",serverid:"
            + serverId
            + ",ext:"
            + ext
            + ",roleId:"
            + roleId
            + ",buyType:"
            + this.buyType
            + ",order_id:"
            + orderId
    );

    OkHttpUtils
        .post()
        .url("https://www.paysdk.example/api/Google/googleCheckResult")
        .params(map)
        .build()
        .execute(
            new StringCallback() {
              @Override
              public void onResponse(
                  String response,
                  int id
              ) {
                Logger.debug("GOOGLE_CHECK_RESULT response :" + response);
                // An empty reply counts as neither success nor failure: no one is notified.
                if (!StringUtils.isEmpty(response)) {
                  try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = StringUtils.tryGetString(jsonObject, "code", "");
                    String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                    // Example: {"code":"200","msg":"ok"} calls onSuccess("ok") and
                    // callback.onSuccess(), while {"code":"201","msg":"x"} calls onFail("x") and
                    // callback.onFailure().
                    if (code.equals("200")) {
                      if (rechargeListener != null) {
                        rechargeListener.onSuccess(msg);
                      }
                      if (callback != null) {
                        callback.onSuccess();
                      }
                    } else {
                      if (rechargeListener != null) {
                        rechargeListener.onFail(msg);
                      }
                      if (callback != null) {
                        callback.onFailure();
                      }
                    }
                  } catch (JSONException e) {
                    // Malformed JSON reports the generic localized failure instead of a server
                    // message.
                    handleFailure();
                    e.printStackTrace();
                  }
                }
              }

              @Override
              public void onError(
                  Call call,
                  Exception e,
                  int id
              ) {
                Logger.error("GOOGLE_CHECK_RESULT e :" + e.toString());
                // A network error reports the generic failure; the purchase has already been
                // consumed at this point.
                handleFailure();
              }
            }
        );
  }

  // 补单：查询已拥有的商品并重新消耗
  private void queryPurchaseHistory() {
    Logger.debug("补单------------------queryHistory");
    // Queries only one-time products, the same type used when the item was looked up.
    final String inApp = "inapp";
    PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
      @Override
      public void onQueryPurchasesResponse(
          BillingResult billingResult,
          List<Purchase> list
      ) {
        // Every owned in-app purchase is consumed and then verified, not only the item this helper
        // was built for, so results can arrive for other products; an empty list notifies no one.
        for (int i = 0; i < list.size(); i++) {
          final Purchase historyPurchase = list.get(i);
          // 消耗后再进行服务器验证
          consumePurchase(historyPurchase);
          Logger.debug("补单------------------consume");
        }
      }
    };
    billingClient.queryPurchasesAsync(inApp, purchasesResponseListener);
  }


  /**
   * The shared failure path: tells the listener with the localized "recharge error" text and calls
   * the callback, each only if set. Several callbacks can reach it, so one purchase attempt may
   * report failure more than once.
   */
  private void handleFailure() {
    if (rechargeListener != null) {
      rechargeListener.onFail(LanguageUtil.getValue("recharge error"));
    }
    if (callback != null) {
      callback.onFailure();
    }
  }

  /*-----------------------------------官方插件-----------------------------*/

  // 获取商品信息
  private void queryProductDetails() {
    // Does nothing and reports nothing when the client is not ready.
    if (billingClient.isReady()) {
      List<String> skuList = new ArrayList<>();
      // Requests details for this one itemId only.
      skuList.add(itemId);
      SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
      paramsBuilder.setSkusList(skuList);
      final String inApp = "inapp";
      paramsBuilder.setType(inApp);
      billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(
            BillingResult billingResult,
            List<SkuDetails> list
        ) {
          // An OK result with a non-empty list moves on to launching; any other result reports
          // failure.
          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
              && list != null
              && list.size() > 0) {
            for (SkuDetails skuDetails : list) {
              String sku = skuDetails.getSku();
              // Each returned SKU is checked. A SKU other than itemId reports failure, while the
              // matching one opens the purchase screen, whose outcome arrives in
              // purchasesUpdatedListener.
              if (itemId.equals(sku)) {
                // 执行购买操作的方法
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                builder.setSkuDetails(skuDetails);
                final BillingFlowParams
                    billingFlowParams =
                    builder.build();
                int responseCode = billingClient
                    .launchBillingFlow(activity, billingFlowParams)
                    .getResponseCode();
                // A non-OK launch code notifies no one here.
                if (responseCode
                    == BillingClient.BillingResponseCode.OK) {
                  Logger.debug("打开了购买界面");
                }
              } else {
                handleFailure();
                Logger.debug("没找到商品");
              }
            }
          } else {
            handleFailure();
            Logger.debug("查询商品失败");
          }
        }
      });
    }
  }

  /*-----------------------------------连接客户端-----------------------------*/

  void initBillingClient() {
    // Attaches the purchase listener and enables pending purchases before building the client.
    BillingClient.Builder builder = BillingClient.newBuilder(activity);
    builder.setListener(purchasesUpdatedListener);
    builder.enablePendingPurchases();

    billingClient = builder.build();
    Logger.debug("谷歌支付init mBillingClient:" + billingClient);
    // A freshly built client is not yet connected, so this starts the connection. An OK setup
    // continues to the product query and the purchase screen; any other code reports failure.
    if (!billingClient.isReady()) { // 连接客户端
      billingClient.startConnection(new BillingClientStateListener() {
        // 结算客户端连接服务器的尝试完成时调用
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
          // A null setup result reports nothing.
          if (billingResult != null) {
            // 已连接到Google Play。
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
              Logger.debug("谷歌支付链接成功");
              queryProductDetails();
            } else {
              handleFailure();
              Logger.debug("谷歌支付链接失败");
            }
          }
        }

        @Override
        // 与服务器终止连接时调用。
        public void onBillingServiceDisconnected() {
          // A dropped connection reports failure and is not retried.
          handleFailure();
          Logger.debug("谷歌支付链接失败 onBillingServiceDisconnected");
        }
      });
    }
  }

  /**
   * Closes the billing connection only when it is ready; call it once the purchase flow is
   * finished.
   */
  public void release() {
    Logger.debug("release == ");
    // 在销毁的时候 关闭 Google Play 链接；
    if (billingClient.isReady()) {
      billingClient.endConnection();
    }
  }

  /**
   * Optional second result channel, supplied by the second constructor; unlike the listener it
   * receives no message text.
   */
  public interface PurchaseCallback {

    void onSuccess();

    void onFailure();
  }
}
