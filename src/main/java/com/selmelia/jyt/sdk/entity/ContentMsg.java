/*
 * Plain holder for a content_msg row with getters and setters, plus toContentValues, which maps
 * the fields back to column names. ChatHelper.sendTextMsg builds one from the server's reply to a
 * sent text. It sets isOut to 1 and puts the text both in msgText and inside extJson.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.util.List;

/**
 * One stored message (a row of content_msg). ext_json holds the message body by kind
 * (msgType, msgText, pic, sound, fileUrl, ...); is_out 1 marks messages the owner sent; for
 * sent messages audit_type is the send status, for received ones the read flag.
 */
public class ContentMsg {
    /**
     * ownerId is the chat id of the signed-in user whose rows these are. Every table in the chat
     * database is keyed by it.
     */
    private String ownerId;
    private String msgId;
    private String externalMsgId;
    private String sendName;
    private long sendTime;
    private String sendObjId;
    private int sendObjType;
    private String receiveId;
    private int auditType;
    private int auditStatus;
    private String chatId;
    /**
     * Kept as an int to mirror the INTEGER column is_out; MsgDetail carries the same flag as the
     * boolean out.
     */
    private int isOut;
    /**
     * extJson repeats msgType and msgText inside JSON, and sendTextMsg fills both from the same
     * values. Code that updates one should keep the other in step.
     */
    private String extJson;
    /**
     * Holds a ChatTypeEnum value: 1 single, 2 group, 3 channel.
     */
    private int chatType;
    private int specialType;
    private String specialText;
    /**
     * Holds a MsgType value from 1 (text) to 4 (file), or 0 when not set, which is also the int
     * default.
     */
    private int msgType;
    private String msgText;
    /**
     * tagList has no column in content_msg. Tags are stored as separate content_msg_tag rows
     * through MsgTagDao.add.
     */
    private List<String> tagList;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExternalMsgId() {
        return externalMsgId;
    }

    public void setExternalMsgId(String externalMsgId) {
        this.externalMsgId = externalMsgId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendObjId() {
        return sendObjId;
    }

    public void setSendObjId(String sendObjId) {
        this.sendObjId = sendObjId;
    }

    public int getSendObjType() {
        return sendObjType;
    }

    public void setSendObjType(int sendObjType) {
        this.sendObjType = sendObjType;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public String getSpecialText() {
        return specialText;
    }

    public void setSpecialText(String specialText) {
        this.specialText = specialText;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    /**
     * Builds insert or update values for all eighteen content_msg columns, keyed by the exact
     * names DBManager creates. tagList is left out, so tags must be saved separately. Primitive
     * fields are always written, so an unset int goes in as 0 rather than NULL.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("msg_id", msgId);
        values.put("external_msg_id", externalMsgId);
        values.put("send_name", sendName);
        values.put("send_time", sendTime);
        values.put("send_obj_id", sendObjId);
        values.put("send_obj_type", sendObjType);
        values.put("receive_id", receiveId);
        values.put("audit_type", auditType);
        values.put("audit_status", auditStatus);
        values.put("chat_id", chatId);
        values.put("is_out", isOut);
        values.put("ext_json", extJson);
        values.put("chat_type", chatType);
        values.put("special_type", specialType);
        values.put("special_text", specialText);
        values.put("msg_type", msgType);
        values.put("msg_text", msgText);
        return values;
    }
}
