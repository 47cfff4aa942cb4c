/*
 * Loads and stores single chat-user rows in etoh_user, keyed by chat user id. save overwrites any
 * earlier row with the same id through SQLite's REPLACE conflict handling.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.tool.db.MsgBasicDao;

/** Chat users known locally (etoh_user), keyed by chat user id. */
public class EtohUserDao extends MsgBasicDao {

    /**
     * Returns null for a null id without querying. Otherwise the single-row mapper fills an
     * EtohUser from columns looked up by name, so the column order of the table does not matter.
     */
    public EtohUser getEtohUser(String jytUserId) {
        if (jytUserId == null) {
            return null;
        }
        return query("SELECT * FROM etoh_user WHERE jyt_user_id = ?", new String[]{jytUserId}, (SingleRowMapper<EtohUser>) cursor -> {
            EtohUser user = new EtohUser();
            user.setJytUserId(cursor.getString(cursor.getColumnIndex("jyt_user_id")));
            user.setAppUserId(cursor.getString(cursor.getColumnIndex("app_user_id")));
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setHeadIcon(cursor.getString(cursor.getColumnIndex("head_icon")));
            return user;
        });
    }

    public void save(EtohUser user) {
        ContentValues values = new ContentValues();
        values.put("jyt_user_id", user.getJytUserId());
        values.put("app_user_id", user.getAppUserId());
        values.put("name", user.getName());
        values.put("head_icon", user.getHeadIcon());
        // CONFLICT_REPLACE removes the row with the same jyt_user_id and inserts this one, so
        // fields left null on user become null in the table.
        getDb().insertWithOnConflict("etoh_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
