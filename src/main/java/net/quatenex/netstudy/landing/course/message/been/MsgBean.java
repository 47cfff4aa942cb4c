/*
 * Holds one message session: its owner, session ID, type, icon, title, last content, modify time,
 * and unread state and count. The bean is Serializable. The string constants name a "msg_session"
 * table and its columns, and toContentValues uses them to build a row for that table. Only six
 * fields go into that row: owner, session ID, content, modify time, unread state and unread count.
 * Session type, icon and title are not written to it.
 */
package net.quatenex.netstudy.landing.course.message.been;

import android.content.ContentValues;

import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.io.Serializable;
import java.util.Date;

public class MsgBean implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable while the class stays compatible.
     */
    private static final long serialVersionUID = 3164885472097853493L;
    public static final String TABLE_NAME = "msg_session";
    public static final String CONTENT = "content";
    public static final String MODIFY_TIME = "modify_time";
    public static final String UNREAD_STATE = "unread_state";
    public static final String UNREAD_NUM = "unread_num";
    public static final String SESSION_ID = "session_id";
    public static final String OWNER_ID = "owner_id";
    private String ownerId;// 所属用户
    private long sessionId;// 会话ID
    /**
     * The message list routes taps by this value: 5 opens group chat, and 2 opens the assistant
     * screen without its popup.
     */
    private int sessionType; //消息列表的类型
    private String icon;//图标
    private String title;//标题
    private String content;// 内容
    private Date modifyTime;// 修改时间
    private int unreadState;// 未读状态
    private int unreadNum;// 未读数

    /**
     * This constructor leaves sessionType, icon, title and unreadState at their defaults, 0 or
     * null, so callers that need them must use the setters.
     */
    public MsgBean(String ownerId, long sessionId, String content, Date modifyTime, int unreadNum) {
        super();
        this.ownerId = ownerId;
        this.sessionId = sessionId;
        this.content = content;
        this.modifyTime = modifyTime;
        this.unreadNum = unreadNum;
    }

    /**
     * Used to build the bean field by field through the setters.
     */
    public MsgBean() {
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(OWNER_ID, ownerId);
        contentValues.put(SESSION_ID, sessionId);
        // Content and modify time are converted by the JsonUtils and DateUtils helpers before
        // storage, while the other columns take the field values directly.
        contentValues.put(CONTENT, JsonUtils.getStringValue(content));
        contentValues.put(MODIFY_TIME, DateUtils.date2String(modifyTime));
        contentValues.put(UNREAD_STATE, unreadState);
        contentValues.put(UNREAD_NUM, unreadNum);
        return contentValues;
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

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getUnreadState() {
        return unreadState;
    }

    public void setUnreadState(int unreadState) {
        this.unreadState = unreadState;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
