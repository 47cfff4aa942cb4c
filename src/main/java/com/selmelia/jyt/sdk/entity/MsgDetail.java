/*
 * Display form of a stored message, with getters and setters only. It implements Serializable so
 * it can travel as a serialized extra, and each field is a primitive, a String or a List of
 * String. ChatHelper.openPicOrFile reads its msgType and content to decide what to open. Fields
 * such as dateTitle and viewType describe screen layout rather than stored columns.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A stored message as the screens show it (built by MsgDao.convert); viewType 0/1 marks
 * title and picture rows of the picture grid.
 */
public class MsgDetail implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
     * Change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;
    private String ownerId;
    private String msgId;
    private String chatId;
    private int chatType;
    /**
     * Corresponds to ContentMsg's isOut flag, where 1 marks a message the owner sent.
     */
    private boolean out;
    /**
     * Holds MsgType values; openPicOrFile acts only for IMAGE (2) and FILE (4).
     */
    private int msgType;
    private String fromJytUserId;
    private String failReason;
    private int specialType;
    private String specialText;
    private String replyMsgId;
    /**
     * For pictures and files this holds the address. openPicOrFile uses it directly when it starts
     * with http. Otherwise it treats a picture's content as a local name and appends /l for the
     * large size, while a non-http file does nothing.
     */
    private String content;
    private boolean atAll;
    /**
     * Stays null unless set, since no default list is created, so check atAll and null before
     * iterating.
     */
    private List<String> atIds;
    private String picTip;
    private int duration;
    private String fileName;
    /**
     * fileSize is kept as a String for display, separate from the numeric realFileSize.
     */
    private String fileSize;
    private long realFileSize;
    private String fileType;
    private long receiveTime;
    /**
     * dateTitle and viewType serve the picture grid, where viewType 0 marks a title row and 1 a
     * picture row. A new object defaults to 0, which is a title row.
     */
    private String dateTitle;
    private int sendStatus;
    private int isClick;
    private String highlightText;
    private int viewType;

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

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFromJytUserId() {
        return fromJytUserId;
    }

    public void setFromJytUserId(String fromJytUserId) {
        this.fromJytUserId = fromJytUserId;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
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

    public String getReplyMsgId() {
        return replyMsgId;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public List<String> getAtIds() {
        return atIds;
    }

    public void setAtIds(List<String> atIds) {
        this.atIds = atIds;
    }

    public String getPicTip() {
        return picTip;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getRealFileSize() {
        return realFileSize;
    }

    public void setRealFileSize(long realFileSize) {
        this.realFileSize = realFileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
