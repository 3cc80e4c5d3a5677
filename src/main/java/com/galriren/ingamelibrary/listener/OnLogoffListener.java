/*
 * Single-method callback with no arguments, invoked to report that a user has logged off.
 */
package com.galriren.ingamelibrary.listener;

/**
 * 用户注销监听
 */
public interface OnLogoffListener {
    void onLogoff();
}
