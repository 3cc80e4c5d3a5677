/*
 * Gets server data as one raw String, or a failure without details.
 */
package com.galriren.ingamelibrary.listener;

/**
 * 服务器信息监听
 */
public interface OnServerInfoListener {
    void getServerSuccess(String data);

    void getServerFail();
}
