/*
 * Data-access base over one static SQLiteOpenHelper that all DAO subclasses share. Queries map
 * rows through the caller's mapper and swallow errors, returning a partial list or null. Writes go
 * straight to SQLiteDatabase, and the batch forms wrap their loops in one transaction.
 * setOpenHelper must run before any other method, since getDb dereferences the helper.
 */
package com.selmelia.jyt.tool.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chat DAOs: runs parameterised queries and writes on the database the host module
 * registers with setOpenHelper. A failed mapping ends the query with what was read so far.
 */
public class MsgBasicDao {
    private static SQLiteOpenHelper openHelper;

    public static void setOpenHelper(SQLiteOpenHelper helper) {
        openHelper = helper;
    }

    protected SQLiteDatabase getDb() {
        return openHelper.getWritableDatabase();
    }

    protected <T> List<T> query(String sql, String[] args, MultiRowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getDb().rawQuery(sql, args)) {
            // Row index passed to the mapper, counting from 0.
            int row = 0;
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, row++));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    protected <T> T query(String sql, String[] args, SingleRowMapper<T> mapper) {
        try (Cursor cursor = getDb().rawQuery(sql, args)) {
            // Only the first row is mapped; no row, or any error, gives null.
            return cursor.moveToFirst() ? mapper.mapRow(cursor) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected long insert(String table, String nullColumnHack, ContentValues values) {
        return getDb().insert(table, nullColumnHack, values);
    }

    protected void insertBatch(String table, String nullColumnHack, List<ContentValues> valuesList) {
        SQLiteDatabase db = getDb();
        // If an insert throws, the transaction rolls back every row. An insert that only returns
        // -1 does not roll the others back.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                db.insert(table, nullColumnHack, values);
            }
            // Without this mark, endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected int update(String table, ContentValues values, String where, String[] whereArgs) {
        return getDb().update(table, values, where, whereArgs);
    }

    /** values.get(i) is written where whereArgs.get(i) matches; returns the rows changed. */
    protected int updateBatch(String table, List<ContentValues> values, String where, List<String[]> whereArgs) {
        // whereArgs needs at least as many entries as values; otherwise get(i) throws and the
        // whole batch rolls back.
        SQLiteDatabase db = getDb();
        int count = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < values.size(); i++) {
                // Sums the rows each entry changes: two entries matching 1 and 3 rows give 4.
                count += db.update(table, values.get(i), where, whereArgs.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    protected int delete(String table, String where, String[] whereArgs) {
        return getDb().delete(table, where, whereArgs);
    }
}
