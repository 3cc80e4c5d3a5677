/*
 * Holds a channel's id, name and key as strings behind getters and setters, with no checks on any
 * of them.
 */
package com.galriren.ingamelibrary.bean;

public class ChannelInfo {
    String channelId;
    String channelName;
    String channelKey;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelKey() {
        return channelKey;
    }

    /**
     * setChannelIcon, setChannelDesc and setChannelStatus take values but keep none, so only id,
     * name and key can be read back.
     */
    public void setChannelIcon(String channelIcon) {
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelDesc(String channelDesc) {
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelStatus(String channelStatus) {
    }
}
