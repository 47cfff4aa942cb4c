/*
 * Holds one message-to-tag pair as read back by MsgTagDao.getMsgTags. The owner id used in that
 * query is not kept on the object.
 */
package com.selmelia.jyt.sdk.entity;

/**
 * Tag of a stored message (content_msg_tag).
 */
public class ContentMsgTag {
    private String msgId;
    private String tagCode;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }
}
