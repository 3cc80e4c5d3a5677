/*
 * A single no-argument callback for a click on the reward overview.
 */
package com.galriren.ingamelibrary.listener;

/**
 * 奖励一览点击监听
 */
public interface OnRewardClickListener {
    void onRewardClick();
}
