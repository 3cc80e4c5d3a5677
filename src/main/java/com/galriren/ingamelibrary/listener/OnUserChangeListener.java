package com.galriren.ingamelibrary.listener;

/**
 * 完善个人信息监听
 */
public interface OnUserChangeListener {
    /**
     * @param award 奖励状态
     */
    void userChangeInfoMessage(String award);
}
