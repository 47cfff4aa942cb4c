/*
 * Reads and writes Notice rows through the greenDAO session held by DBManager, with the notice
 * type as the lookup key. updateNotice keeps one row per type by reusing the row it finds.
 * getNotice reads that row's id. getNotices and getNoticeIds return the rows or ids filed under a
 * type.
 */
package net.quatenex.netstudy.landing.base.db.greendao.notice;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.db.greendao.DBManager;
import net.quatenex.netstudy.landing.base.db.greendao.NoticeDao;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class NoticeDaoUtil {

    /**
     * Each call fetches the DAO again from the DBManager singleton instead of caching it in a
     * field.
     */
    private static NoticeDao getNoticeDao() {
        return DBManager.getInstance().getDaoSession().getNoticeDao();
    }

    public static void addNotice(long noticeId, int noticeType) {
        // A null key lets greenDAO assign a new row id, so this inserts a new row rather than
        // replacing an existing row of the same type.
        Notice notice = new Notice(null, noticeId, noticeType);
        getNoticeDao().insertOrReplace(notice);
    }

    /**
     * 查询每个通知的最新一个记录
     * @param noticeType
     * @return
     */
    public static Long getNotice(int noticeType) {
        // unique() returns null when no row matches the type, and the Long return type lets
        // callers tell that case apart from a stored id.
        Notice notice = getNoticeDao().queryBuilder().where(NoticeDao.Properties.NoticeType.eq(noticeType)).unique();
        return notice != null ? notice.getNoticeId() : null;
    }

    /**
     * 更新每个通知最新的通知id
     * @param noticeId
     * @param noticeType
     */
    public static void updateNotice(long noticeId, int noticeType) {
        // 根据类型来查找已经有的记录
        Notice lastNotice = getNoticeDao().queryBuilder().where(NoticeDao.Properties.NoticeType.eq(noticeType)).unique();
        // 如果没有这个类型的记录，就创建一个
        if (lastNotice == null) {
            lastNotice = new Notice(null, noticeId, noticeType);
        }else {
            // Keeping the found row's key makes insertOrReplace below overwrite that row instead
            // of adding a second row for this type.
            lastNotice.setNoticeId(noticeId);
        }
        // 更新操作
        getNoticeDao().insertOrReplace(lastNotice);
    }

    public static List<Notice> getNotices(List<Long> ids, int noticeType) {
        // The two where clauses are ANDed, so a row must have this type and a noticeId contained
        // in ids.
        return getNoticeDao().queryBuilder().where(NoticeDao.Properties.NoticeType.eq(noticeType)).where(NoticeDao.Properties.NoticeId.in(ids)).list();
    }


    /**
     * 获取这个类型的所有通知id
     * @param noticeType
     * @return
     */
    public static List<Long> getNoticeIds(int noticeType) {
        // 根据类型来查找已经有的id记录
        List<Notice> lastNotices = getNoticeDao().queryBuilder().where(NoticeDao.Properties.NoticeType.eq(noticeType)).list();
        if (!ValidateUtil.isEmpty(lastNotices)) {
            ArrayList<Long> noticeIds = new ArrayList<>();
            for (Notice notice: lastNotices) {
                noticeIds.add(notice.getNoticeId());
            }
            return noticeIds;
        }
        // Returns null rather than an empty list when the type has no rows, so callers must
        // null-check.
        return null;
    }

}
