package com.galriren.ingamelibrary.listener;

/**
 * 奖励监听 (only stored and returned by IngameSdkManager; nothing calls it)
 */
public interface OnAwardListener {
}
