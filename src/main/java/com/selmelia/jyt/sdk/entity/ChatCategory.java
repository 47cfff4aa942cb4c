/*
 * Plain holder for one chat-list entry, with getters and setters for its id, tag code, display
 * name, avatar, latest content, times and unread count.
 */
package com.selmelia.jyt.sdk.entity;

/**
 * One row of the chat list (chat_category): a single chat (tagCode "jytSingleChat") or a group ("groupChat").
 */
public class ChatCategory {
    /**
     * id mirrors the TEXT id column of chat_category, so group and single chat ids are both kept
     * as strings.
     */
    private String id;
    private String tagCode;
    private String name;
    private String avatar;
    private String content;
    private long time;
    private long topTime;
    private int unReadNum;
    /**
     * noAlert has no column in the chat_category table that DBManager creates, so it must be set
     * separately after a row is read. A new object starts with false.
     */
    private boolean noAlert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isNoAlert() {
        return noAlert;
    }

    public void setNoAlert(boolean noAlert) {
        this.noAlert = noAlert;
    }
}
