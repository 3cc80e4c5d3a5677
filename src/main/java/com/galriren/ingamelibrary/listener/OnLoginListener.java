package com.galriren.ingamelibrary.listener;

/**
 * 登录监听
 */
public interface OnLoginListener {
    /**
     * 登录成功
     * @param msg   提示信息
     * @param token 用户token
     */
    void onSuccess(String msg, String token);

    /**
     * 登录失败
     */
    void onFail(String code, String msg);
}
