/*
 * Keeps one SQLiteOpenHelper over jyt_chat.db and one object of each DAO, which the static getters
 * hand out. Each getter first runs init. init returns at once when JytApplication still reports
 * the Context it last used. Otherwise it closes the old helper, opens a new one and installs it as
 * MsgBasicDao's shared helper. Only then does it build fresh DAOs, so callers get new DAO objects
 * after a Context change.
 */
package com.selmelia.jyt.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.db.MsgBasicDao;

/**
 * The chat module's database (jyt_chat.db; every table keyed by the owner's chat id) and its DAOs.
 */
public class DBManager {
    private static MsgDao msgDao;
    private static MsgTagDao msgTagDao;
    private static ChannelDao channelDao;
    private static ChatCategoryDao chatCategoryDao;
    private static ChatForbiddenDao chatForbiddenDao;
    private static EtohUserDao etohUserDao;
    /**
     * Compared by identity, so even an equal but distinct Context object makes init reopen the
     * database.
     */
    private static Context openedFor;
    private static Helper helper;

    /** Opens the database for the module's current context (again if JytApplication got a new one). */
    private static synchronized void init() {
        // On the first call openedFor is null. If getContext is also null at that point, init
        // returns without opening anything and every getter returns null.
        if (openedFor == JytApplication.getContext()) {
            return;
        }
        openedFor = JytApplication.getContext();
        // Closes the previous helper before it is replaced, so its open connection is not left
        // behind.
        if (helper != null) {
            helper.close();
        }
        helper = new Helper(openedFor);
        MsgBasicDao.setOpenHelper(helper);
        msgDao = new MsgDao();
        msgTagDao = new MsgTagDao();
        channelDao = new ChannelDao();
        chatCategoryDao = new ChatCategoryDao();
        chatForbiddenDao = new ChatForbiddenDao();
        etohUserDao = new EtohUserDao();
    }

    public static MsgDao getMsgDao() {
        init();
        return msgDao;
    }

    public static MsgTagDao getMsgTagDao() {
        init();
        return msgTagDao;
    }

    public static ChannelDao getChannelDao() {
        init();
        return channelDao;
    }

    public static ChatCategoryDao getChatCategoryDao() {
        init();
        return chatCategoryDao;
    }

    public static ChatForbiddenDao getChatForbiddenDao() {
        init();
        return chatForbiddenDao;
    }

    public static EtohUserDao getEtohUserDao() {
        init();
        return etohUserDao;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade: raising the version number alone would leave the
            // tables of existing installs unchanged.
            super(context, "jyt_chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Only etoh_user has a key. The other tables have none, so repeated plain inserts into
            // them store duplicate rows.
            db.execSQL("CREATE TABLE content_msg (owner_id TEXT, msg_id TEXT, external_msg_id TEXT, send_name TEXT,"
                    + " send_time INTEGER, send_obj_id TEXT, send_obj_type INTEGER, receive_id TEXT, audit_type INTEGER,"
                    + " audit_status INTEGER, chat_id TEXT, is_out INTEGER, ext_json TEXT, chat_type INTEGER,"
                    + " special_type INTEGER, special_text TEXT, msg_type INTEGER, msg_text TEXT)");
            db.execSQL("CREATE TABLE content_msg_tag (owner_id TEXT, msg_id TEXT, tag_code TEXT)");
            db.execSQL("CREATE TABLE content_channel (owner_id TEXT, channel_id INTEGER, channel_code INTEGER,"
                    + " channel_name TEXT, channel_icon TEXT)");
            db.execSQL("CREATE TABLE chat_category (owner_id TEXT, id TEXT, tag_code TEXT, name TEXT, avatar TEXT,"
                    + " content TEXT, time INTEGER, top_time INTEGER, un_read_num INTEGER)");
            db.execSQL("CREATE TABLE chat_forbidden (owner_id TEXT, chat_id TEXT, chat_type INTEGER)");
            db.execSQL("CREATE TABLE etoh_user (jyt_user_id TEXT PRIMARY KEY, app_user_id TEXT, name TEXT, head_icon TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
