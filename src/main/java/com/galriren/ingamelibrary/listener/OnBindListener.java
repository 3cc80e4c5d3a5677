package com.galriren.ingamelibrary.listener;

/**
 * 绑定账号监听
 */
public interface OnBindListener {
    /**
     * 绑定成功
     * @param token 绑定后的token
     * @param award 奖励状态
     */
    void bindSuccess(String token, String award);

    /**
     * 绑定失败
     */
    void bindFail();
}
