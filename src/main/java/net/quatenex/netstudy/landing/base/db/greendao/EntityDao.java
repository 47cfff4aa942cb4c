/*
 * Supplies the key handling shared by the DAOs here. Ids are nullable Longs in column 0, assigned
 * by SQLite on insert and written back into the entity through setKey, while subclasses provide
 * the column mapping and getKey.
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The part every DAO of this app shares: a Long row id in column 0.
 */
abstract class EntityDao<T> extends AbstractDao<T, Long> {

    EntityDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    protected abstract void setKey(T entity, Long id);

    /**
     * Forwards the platform SQLiteStatement form to the subclass's DatabaseStatement form, so each
     * DAO writes its binding code once.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        // Writes the new rowid into the entity (for example 1 for the first row in an empty
        // table), so a later update or delete by key finds it.
        setKey(entity, rowId);
        return rowId;
    }

    @Override
    protected final boolean hasKey(T entity) {
        // An entity counts as persisted exactly when its id is non-null.
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Keeps a NULL column as null instead of the 0 that Cursor.getLong would return.
     */
    static Long longOrNull(Cursor c, int i) {
        return c.isNull(i) ? null : c.getLong(i);
    }

    static String stringOrNull(Cursor c, int i) {
        return c.isNull(i) ? null : c.getString(i);
    }
}
