/*
 * Maps Notice rows of the NOTICE table, each a (notice id, notice type) pair that marks a notice
 * as seen. Both value columns are NOT NULL and are always bound.
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import android.database.Cursor;

import net.quatenex.netstudy.landing.base.db.greendao.notice.Notice;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Ids of the notices already seen, per notice type.
 */
public class NoticeDao extends EntityDao<Notice> {
    public static final String TABLENAME = "NOTICE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoticeId = new Property(1, long.class, "noticeId", false, "NOTICE_ID");
        public final static Property NoticeType = new Property(2, int.class, "noticeType", false, "NOTICE_TYPE");
    }

    public NoticeDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db) {
        // Neither the pair nor either column is declared unique, so recording the same notice
        // twice adds a second row.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"NOTICE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"NOTICE_ID\" INTEGER NOT NULL, \"NOTICE_TYPE\" INTEGER NOT NULL)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Notice e) {
        stmt.clearBindings();
        if (e.getId() != null) stmt.bindLong(1, e.getId());
        // Both values are primitives and always bound, so an unset id or type is stored as 0.
        stmt.bindLong(2, e.getNoticeId());
        stmt.bindLong(3, e.getNoticeType());
    }

    @Override
    protected Notice readEntity(Cursor c, int o) {
        // Reads the id, notice id and type from o, o+1 and o+2; only the id can come back null.
        return new Notice(longOrNull(c, o), c.getLong(o + 1), c.getInt(o + 2));
    }

    @Override
    protected void readEntity(Cursor c, Notice e, int o) {
        e.setId(longOrNull(c, o));
        e.setNoticeId(c.getLong(o + 1));
        e.setNoticeType(c.getInt(o + 2));
    }

    @Override
    protected Long getKey(Notice e) {
        return e == null ? null : e.getId();
    }

    @Override
    protected void setKey(Notice e, Long id) {
        e.setId(id);
    }
}
