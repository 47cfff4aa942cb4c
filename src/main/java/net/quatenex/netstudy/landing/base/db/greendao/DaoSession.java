/*
 * Builds one DAO per table over a shared Database and registers each under its entity class. The
 * generic AbstractDaoSession methods find a DAO by entity type through that registration, while
 * the getters give typed access to the same instances.
 */
package net.quatenex.netstudy.landing.base.db.greendao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of the app's database.
 */
public class DaoSession extends AbstractDaoSession {
    private final CakeDao cakeDao;
    private final ConfigDao configDao;
    private final CourseSearchLogDao courseSearchLogDao;
    private final MessageDao messageDao;
    private final NoticeDao noticeDao;

    public DaoSession(Database db) {
        super(db);
        // Each DaoConfig is built from the DAO class, from which greenDAO reads the TABLENAME and
        // Properties declarations.
        cakeDao = new CakeDao(new DaoConfig(db, CakeDao.class), this);
        configDao = new ConfigDao(new DaoConfig(db, ConfigDao.class), this);
        courseSearchLogDao = new CourseSearchLogDao(new DaoConfig(db, CourseSearchLogDao.class), this);
        messageDao = new MessageDao(new DaoConfig(db, MessageDao.class), this);
        noticeDao = new NoticeDao(new DaoConfig(db, NoticeDao.class), this);
        // Registration maps an entity class to its DAO; generic session calls for an entity type
        // that is not registered here cannot find a DAO.
        registerDao(net.quatenex.netstudy.landing.base.db.greendao.cake.Cake.class, cakeDao);
        registerDao(net.quatenex.netstudy.landing.base.db.greendao.config.Config.class, configDao);
        registerDao(net.quatenex.netstudy.landing.base.db.greendao.search.CourseSearchLog.class, courseSearchLogDao);
        registerDao(net.quatenex.netstudy.landing.base.db.greendao.message.Message.class, messageDao);
        registerDao(net.quatenex.netstudy.landing.base.db.greendao.notice.Notice.class, noticeDao);
    }

    public CakeDao getCakeDao() {
        return cakeDao;
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    public CourseSearchLogDao getCourseSearchLogDao() {
        return courseSearchLogDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }
}
