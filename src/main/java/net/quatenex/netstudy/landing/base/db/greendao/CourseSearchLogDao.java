/*
 * Maps CourseSearchLog rows to the COURSE_SEARCH_LOG table and turns the Date field into and out
 * of an INTEGER column of epoch milliseconds. Binding and both readers follow the column order id,
 * content, time.
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import android.database.Cursor;

import net.quatenex.netstudy.landing.base.db.greendao.search.CourseSearchLog;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * Course search history: one row per search text, with the time it was last searched.
 */
public class CourseSearchLogDao extends EntityDao<CourseSearchLog> {
    public static final String TABLENAME = "COURSE_SEARCH_LOG";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Declared as Date, but stored as an INTEGER column rather than as text.
         */
        public final static Property Time = new Property(2, Date.class, "time", false, "TIME");
    }

    public CourseSearchLogDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db) {
        // The schema does not make CONTENT unique, so keeping one row per text depends on how
        // callers insert and update.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"COURSE_SEARCH_LOG\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"CONTENT\" TEXT, \"TIME\" INTEGER)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CourseSearchLog e) {
        stmt.clearBindings();
        if (e.getId() != null) stmt.bindLong(1, e.getId());
        if (e.getContent() != null) stmt.bindString(2, e.getContent());
        // Stored as epoch milliseconds; for example, a Date 1.5 s after the epoch is written as
        // 1500.
        if (e.getTime() != null) stmt.bindLong(3, e.getTime().getTime());
    }

    @Override
    protected CourseSearchLog readEntity(Cursor c, int o) {
        // A NULL TIME reads back as null rather than as Date(0), which keeps "unset" distinct from
        // the epoch.
        return new CourseSearchLog(longOrNull(c, o), stringOrNull(c, o + 1), c.isNull(o + 2) ? null : new Date(c.getLong(o + 2)));
    }

    @Override
    protected void readEntity(Cursor c, CourseSearchLog e, int o) {
        e.setId(longOrNull(c, o));
        e.setContent(stringOrNull(c, o + 1));
        e.setTime(c.isNull(o + 2) ? null : new Date(c.getLong(o + 2)));
    }

    @Override
    protected Long getKey(CourseSearchLog e) {
        return e == null ? null : e.getId();
    }

    @Override
    protected void setKey(CourseSearchLog e, Long id) {
        e.setId(id);
    }
}
