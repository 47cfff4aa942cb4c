/*
 * Maps Message rows of the MESSAGE table, one chat session per row with owner, session id, last
 * content, modify time and unread count. The primitive fields map to NOT NULL columns and are
 * always bound, while the object fields are bound only when non-null; the readers follow the same
 * six-column order.
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import android.database.Cursor;

import net.quatenex.netstudy.landing.base.db.greendao.message.Message;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * Chat sessions of a user: last message, its time and the unread count.
 */
public class MessageDao extends EntityDao<Message> {
    public static final String TABLENAME = "MESSAGE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OwnerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
        /**
         * sessionId and unreadNum are primitives, so their columns are NOT NULL and can never hold
         * a missing value.
         */
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property ModifyTime = new Property(4, Date.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property UnreadNum = new Property(5, int.class, "unreadNum", false, "UNREAD_NUM");
    }

    public MessageDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db) {
        // MODIFY_TIME stores epoch milliseconds; SESSION_ID and UNREAD_NUM must always be supplied
        // on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"MESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"OWNER_ID\" TEXT, \"SESSION_ID\" INTEGER NOT NULL, \"CONTENT\" TEXT, \"MODIFY_TIME\" INTEGER, \"UNREAD_NUM\" INTEGER NOT NULL)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Message e) {
        stmt.clearBindings();
        if (e.getId() != null) stmt.bindLong(1, e.getId());
        if (e.getOwnerId() != null) stmt.bindString(2, e.getOwnerId());
        // Bound unconditionally because the value is a primitive; an unset session id is stored as
        // 0, never NULL.
        stmt.bindLong(3, e.getSessionId());
        if (e.getContent() != null) stmt.bindString(4, e.getContent());
        // The Date is stored as milliseconds, or left NULL when absent.
        if (e.getModifyTime() != null) stmt.bindLong(5, e.getModifyTime().getTime());
        stmt.bindLong(6, e.getUnreadNum());
    }

    @Override
    protected Message readEntity(Cursor c, int o) {
        // Columns 2 and 5 are read without a null check because the schema forbids NULL there,
        // while column 4 turns NULL into a null Date.
        return new Message(longOrNull(c, o), stringOrNull(c, o + 1), c.getLong(o + 2), stringOrNull(c, o + 3),
                c.isNull(o + 4) ? null : new Date(c.getLong(o + 4)), c.getInt(o + 5));
    }

    @Override
    protected void readEntity(Cursor c, Message e, int o) {
        e.setId(longOrNull(c, o));
        e.setOwnerId(stringOrNull(c, o + 1));
        e.setSessionId(c.getLong(o + 2));
        e.setContent(stringOrNull(c, o + 3));
        e.setModifyTime(c.isNull(o + 4) ? null : new Date(c.getLong(o + 4)));
        e.setUnreadNum(c.getInt(o + 5));
    }

    @Override
    protected Long getKey(Message e) {
        return e == null ? null : e.getId();
    }

    @Override
    protected void setKey(Message e, Long id) {
        e.setId(id);
    }
}
