package com.galriren.ingamelibrary.listener;

/**
 * 分享监听
 */
public interface OnShareListener {
    /**
     * @param status          分享状态
     * @param award           奖励状态
     * @param platform        分享平台
     * @param shareAddressUrl 分享内容
     */
    void onSharedStatus(int status, String award, String platform, String shareAddressUrl);
}
