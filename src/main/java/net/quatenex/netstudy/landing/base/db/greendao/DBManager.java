/*
 * Opens the landing.db file through a SQLiteOpenHelper and wraps it in a single DaoSession held by
 * a lazily built singleton. Callers reach every DAO through getInstance().getDaoSession().
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.quatenex.netstudy.tool.uitls.ContextUtil;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the app database (tables created on first use) and holds its DaoSession.
 */
public class DBManager {
    private static final String DB_NAME = "landing.db";
    private static DBManager instance;
    private final DaoSession daoSession;

    private DBManager() {
        // Schema version 1: onCreate runs only when the file does not exist yet, so a table added
        // there reaches existing installs only if the version and onUpgrade change too.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(ContextUtil.getApplication(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Database database = new StandardDatabase(db);
                CakeDao.createTable(database);
                ConfigDao.createTable(database);
                CourseSearchLogDao.createTable(database);
                MessageDao.createTable(database);
                NoticeDao.createTable(database);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens the file, and creates it on first use, inside the constructor,
        // so the first getInstance call does disk work on whichever thread makes it.
        daoSession = new DaoSession(new StandardDatabase(helper.getWritableDatabase()));
    }

    /**
     * synchronized so that two threads cannot both see null and build two helpers and two
     * sessions.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
