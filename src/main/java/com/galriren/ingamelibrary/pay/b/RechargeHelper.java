package com.galriren.ingamelibrary.pay.b;

import android.app.Activity;

import com.galriren.ingamelibrary.listener.OnRechargeStateListener;

import java.lang.ref.WeakReference;

/**
 * The two constructors differ only in roleId, which the second leaves out. Both run init() once
 * construction is done.
 */
public class RechargeHelper {

  public RechargeHelper(
      Activity activity,
      String userToken,
      String serverId,
      String itemId,
      int payType,
      String roleId,
      String orderId,
      String ext,
      OnRechargeStateListener onRechargeStateListener
  ) {
    // 引用未被保存
    new WeakReference<>(activity);
    init();
  }

  public RechargeHelper(
      Activity activity,
      String userToken,
      String serverId,
      String itemId,
      int payType,
      String orderId,
      String ext,
      OnRechargeStateListener onRechargeStateListener
  ) {
    new WeakReference<>(activity);
    init();
  }

  private void init() {
  }
}
