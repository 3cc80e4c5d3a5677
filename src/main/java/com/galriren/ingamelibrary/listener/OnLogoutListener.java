/*
 * A single no-argument callback for the logout event.
 */
package com.galriren.ingamelibrary.listener;

/**
 * 退出登录监听
 */
public interface OnLogoutListener {
    void onLogout();
}
