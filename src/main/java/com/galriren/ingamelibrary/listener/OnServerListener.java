/*
 * Gets the server list as ServerBean objects, or a failure without details.
 */
package com.galriren.ingamelibrary.listener;

import com.galriren.ingamelibrary.bean.ServerBean;

import java.util.List;

/**
 * 服务器列表监听
 */
public interface OnServerListener {
    void getServerSuccess(List<ServerBean> serverBeans);

    void getServerFail();
}
