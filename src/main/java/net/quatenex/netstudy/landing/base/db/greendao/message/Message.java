/*
 * Stores a per-user conversation summary: the owner id, the session id, the latest message text
 * and its time, and the unread count. MessageDaoUtil looks rows up by the owner and session pair.
 */
package net.quatenex.netstudy.landing.base.db.greendao.message;

import java.util.Date;

public class Message {
    public static final String SESSION_ID = "session_id";
    /**
     * Null for a row not yet stored.
     */
    private Long id;
    private String ownerId;//所属于的用户id
    private long sessionId;//会话id


    private String content;//最后一条消息
    private Date modifyTime;//最后一条消息的时间
    private int unreadNum;//未读信息


    /**
     * Leaves id and ownerId null. sessionId is unboxed into the long field, so a null sessionId
     * throws NullPointerException.
     */
    public Message(Long sessionId, String content, Date modifyTime, int unreadNum) {
        this.sessionId = sessionId;
        this.content = content;
        this.modifyTime = modifyTime;
        this.unreadNum = unreadNum;
    }

    public Message() {
    }

    /**
     * Sets every field, including the database id.
     */
    public Message(Long id, String ownerId, long sessionId, String content, Date modifyTime, int unreadNum) {
        this.id = id;
        this.ownerId = ownerId;
        this.sessionId = sessionId;
        this.content = content;
        this.modifyTime = modifyTime;
        this.unreadNum = unreadNum;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
