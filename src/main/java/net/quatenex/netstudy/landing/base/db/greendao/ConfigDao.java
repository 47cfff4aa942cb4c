/*
 * Maps Config key/value rows to the CONFIG table, in the same shape as the other DAOs: a
 * createTable, slot binding in column order, and two cursor readers.
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import android.database.Cursor;

import net.quatenex.netstudy.landing.base.db.greendao.config.Config;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Local key/value settings.
 */
public class ConfigDao extends EntityDao<Config> {
    public static final String TABLENAME = "CONFIG";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public ConfigDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db) {
        // The schema does not make KEY unique, so several rows may share a key; looking up by a
        // single key is left to callers.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CONFIG\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"KEY\" TEXT, \"VALUE\" TEXT)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Config e) {
        stmt.clearBindings();
        // A null id leaves slot 1 unbound, so SQLite assigns the next rowid when the row is
        // inserted.
        if (e.getId() != null) stmt.bindLong(1, e.getId());
        if (e.getKey() != null) stmt.bindString(2, e.getKey());
        if (e.getValue() != null) stmt.bindString(3, e.getValue());
    }

    @Override
    protected Config readEntity(Cursor c, int o) {
        // Reads id, key and value from o, o+1 and o+2; a NULL column becomes a null field.
        return new Config(longOrNull(c, o), stringOrNull(c, o + 1), stringOrNull(c, o + 2));
    }

    @Override
    protected void readEntity(Cursor c, Config e, int o) {
        e.setId(longOrNull(c, o));
        e.setKey(stringOrNull(c, o + 1));
        e.setValue(stringOrNull(c, o + 2));
    }

    @Override
    protected Long getKey(Config e) {
        return e == null ? null : e.getId();
    }

    @Override
    protected void setKey(Config e, Long id) {
        e.setId(id);
    }
}
