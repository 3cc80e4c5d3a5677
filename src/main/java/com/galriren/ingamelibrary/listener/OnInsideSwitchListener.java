package com.galriren.ingamelibrary.listener;

/**
 * 切换账号监听
 */
public interface OnInsideSwitchListener {
    /**
     * 游戏内账号切换成功
     * @param userId 游戏内账号userId
     * @param token 游戏内账号token
     */
    void inSwitchSuccess(String userId, String token);

    /**
     * 游戏内账号切换失败
     */
    void inSwitchFail();
}
