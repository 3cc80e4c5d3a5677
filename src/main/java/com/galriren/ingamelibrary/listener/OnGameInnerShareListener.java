package com.galriren.ingamelibrary.listener;

/**
 * 游戏内分享监听 (called by TwitterShareManager)
 */
public interface OnGameInnerShareListener {
    /**
     * @param status          0 成功, 1 失败
     * @param award           奖励状态
     * @param platform        分享平台
     * @param shareAddressUrl 分享内容
     */
    void onSharedStatus(int status, String award, String platform, String shareAddressUrl);
}
