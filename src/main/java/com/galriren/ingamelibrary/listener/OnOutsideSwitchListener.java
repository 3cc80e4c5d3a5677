package com.galriren.ingamelibrary.listener;

/**
 * 切换账号监听
 */
public interface OnOutsideSwitchListener {
    /**
     * 账号切换成功
     * @param userId 账号userId
     */
    void outSwitchSuccess(String userId);

    /**
     * 账号切换失败
     */
    void outSwitchFail();
}
