package com.galriren.ingamelibrary.pay.b;

import android.app.Activity;

import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.util.LanguageUtil;

import java.lang.ref.WeakReference;

/**
 * The two constructors differ only in roleId, which the second leaves out. Both run init() once
 * construction is done.
 * The store behind this helper (game ids not starting with "google") has no billing library in
 * this program, so nothing can be bought through it: init() reports a failure to the listener.
 */
public class RechargeHelper {

  private OnRechargeStateListener rechargeListener;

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
    this.rechargeListener = onRechargeStateListener;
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
    this.rechargeListener = onRechargeStateListener;
    init();
  }

  private void init() {
    if (rechargeListener != null) {
      rechargeListener.onFail(LanguageUtil.getValue("recharge error"));
    }
  }
}
