package com.galriren.ingamelibrary.listener;

/**
 * 初始化配置监听
 */
public interface OnConfigListener {
    /**
     * @param gameSwitch 游戏开关
     */
    void onConfig(String gameSwitch);
}
