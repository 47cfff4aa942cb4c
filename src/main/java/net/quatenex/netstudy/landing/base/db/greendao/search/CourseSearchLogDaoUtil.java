/*
 * Keeps a bounded history of search keywords in the CourseSearchLog table through greenDAO.
 * saveCourseSearchLog refreshes the time of a keyword already stored. Otherwise it adds a new row,
 * or, once the row count reaches the cap, reuses the key of the row with the oldest time so the
 * table stops growing. getCourseSearchLogs then lists the keywords newest first.
 */
package net.quatenex.netstudy.landing.base.db.greendao.search;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import net.quatenex.netstudy.landing.base.db.greendao.CourseSearchLogDao;
import net.quatenex.netstudy.landing.base.db.greendao.DBManager;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/*
 * 搜索日志内容的数据库操作帮助类
 * */
public class CourseSearchLogDaoUtil {
    private static CourseSearchLogDao getCourseSearchLogDao() {
        return DBManager.getInstance().getDaoSession().getCourseSearchLogDao();
    }

    /**
     * 功能描述：获取搜索记录数据（按时间倒序），如果没有查询到返回null
     *
     */
    public static List<String> getCourseSearchLogs() {
        QueryBuilder<CourseSearchLog> courseSearchLogBuilder = getCourseSearchLogDao().queryBuilder().orderDesc(CourseSearchLogDao.Properties.Time);
        List<CourseSearchLog> searchLogs = courseSearchLogBuilder.list();
        if (!ValidateUtil.isEmpty(searchLogs)) {
            ArrayList<String> tempSearchLogs = new ArrayList<>();
            for (CourseSearchLog courseSearchLog : searchLogs) {
                tempSearchLogs.add(courseSearchLog.getContent());
            }
            return tempSearchLogs;
        }
        // Returns null, not an empty list, when nothing is stored.
        return null;
    }

    /**
     * 功能描述：存储用户的搜索记录到db
     *
     * @param searchContent 搜索关键字
     */
    public static void saveCourseSearchLog(String searchContent, int maxSearchLogSize) {
        // unique() matches the exact keyword. A hit only moves that keyword to the top by giving
        // it a new time.
        CourseSearchLog searchLog = getCourseSearchLogDao().queryBuilder().where(CourseSearchLogDao.Properties.Content.eq(searchContent)).unique();
        if (searchLog == null) {
            //当前search在db中不存在搜索记录
            //判断查询搜索数据库是否已满
            long count = getCourseSearchLogCount();
            // Example: with maxSearchLogSize 10 and 10 rows stored, a new keyword takes over the
            // oldest row's id, so the count stays at 10.
            if (count >= maxSearchLogSize) {//搜索日志已满
                //获取被覆盖的最老的一条
                CourseSearchLog oldedLog = getOldedCourseSearchLog();
                // Reusing the oldest id makes insertOrReplace overwrite that row with the new
                // keyword and the current time.
                searchLog = new CourseSearchLog(oldedLog.getId(), searchContent, new Date());
            } else {
                searchLog = new CourseSearchLog(null, searchContent, new Date());
            }
        } else {//数据库中已存在
            searchLog.setTime(new Date());
        }
        // Handles all three cases: a null id inserts, and an existing id replaces the row in
        // place.
        getCourseSearchLogDao().insertOrReplace(searchLog);
    }

    /**
     * 功能描述：删除全部的搜索缓存
     */
    public static void deleteAllCourseSearchLog() {
        getCourseSearchLogDao().deleteAll();
    }

    /**
     * 功能描述：获取数据库中当前已缓存的搜索记录数量
     *
     * @return
     */
    public static long getCourseSearchLogCount() {
        return getCourseSearchLogDao().count();
    }

    /**
     * 功能描述：获取被覆盖的最老的一条（最后一条）
     *
     * @return
     */
    public static CourseSearchLog getOldedCourseSearchLog() {
        QueryBuilder<CourseSearchLog> courseSearchLogBuilder = getCourseSearchLogDao().queryBuilder().orderAsc(CourseSearchLogDao.Properties.Time);
        List<CourseSearchLog> searchLogs = courseSearchLogBuilder.list();
        // Ascending time puts the oldest row first. At least one row is required, since get(0) on
        // an empty list throws IndexOutOfBoundsException.
        return searchLogs.get(0);
    }


}
