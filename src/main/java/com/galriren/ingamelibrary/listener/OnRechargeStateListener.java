/*
 * Recharge callbacks: success or failure messages, and a state with activity and pay method.
 */
package com.galriren.ingamelibrary.listener;

import android.app.Activity;

/**
 * 充值状态监听
 */
public interface OnRechargeStateListener {
    void onSuccess(String msg);

    void onFail(String msg);

    void onState(Activity activity, String payMethod);
}
