/*
 * Plain holder for one message-centre channel, with one field per content_channel column except
 * owner_id, which the object does not carry.
 */
package com.selmelia.jyt.sdk.entity;

/**
 * A message-centre channel of the current user (content_channel).
 */
public class ContentChannel {
    private long channelId;
    /**
     * channelCode chooses the screen in ChatHelper.jumpMessagePage: 5 opens the chat list and any
     * other code a notice page. Code 2 also suppresses that page's pop-up window.
     */
    private int channelCode;
    private String channelName;
    private String channelIcon;

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }
}
