/*
 * Holds one server's entry as six String fields filled through setters. Nothing is parsed or
 * checked, so values such as status and opentime stay exactly the text they were given, and a
 * setter never called leaves its field null.
 */
package com.galriren.ingamelibrary.bean;

/**
 * 服务器信息 (filled by NetUtil.getServer)
 */
public class ServerBean {
    private String serverId;
    private String testServer;
    private String updateServer;
    private String status;
    private String opentime;
    private String serverName;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }

    public void setUpdateServer(String updateServer) {
        this.updateServer = updateServer;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
