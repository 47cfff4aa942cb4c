/*
 * Queries and edits stored cookie entries through the greenDAO session, and treats rows whose
 * expires is not after the current time as absent. Every query applies the same filter: the row
 * must be unexpired, and when the domain is not blank its domain must equal that domain or be null
 * or empty. A blank domain drops the domain filter. updateCake also deletes the other matching
 * rows, so a later getCake finds a single row.
 */
package net.quatenex.netstudy.landing.base.db.greendao.cake;

import java.util.List;

import net.quatenex.netstudy.landing.base.db.greendao.CakeDao;
import net.quatenex.netstudy.landing.base.db.greendao.DBManager;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import org.greenrobot.greendao.query.QueryBuilder;

public class CakeDaoUtil {

    private static CakeDao getCakeDao() {
        return DBManager.getInstance().getDaoSession().getCakeDao();
    }

    /**
     * 根据cake名获取其value值
     *
     * @param name
     * @return
     */
    public static String getCake(String name, String domain) {
        // whereOr adds its conditions as one OR group, which is ANDed with the name and expiry
        // conditions.
        QueryBuilder<Cake> queryBuilder = getCakeDao().queryBuilder().where(CakeDao.Properties.Name.eq(name));
        queryBuilder = queryBuilder.where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));
        if (!ValidateUtil.isBlank(domain)) {
            queryBuilder = queryBuilder.whereOr(CakeDao.Properties.Domain.eq(domain), CakeDao.Properties.Domain.isNull(), CakeDao.Properties.Domain.eq(""));
        }
        // When several rows match, the newest (highest id) wins. Returns null when nothing
        // matches, including when the only rows for the name have expired.
        List<Cake> cakeList = queryBuilder.orderDesc(CakeDao.Properties.Id).limit(1).list();

        if (cakeList != null && cakeList.size() > 0) {
            return cakeList.get(0).getValue();
        }
        return null;
    }

    /**
     * 更新values值，不存在即插入对象
     *
     * @param name
     * @param value
     * @param expires
     * @param domain
     */
    public static void updateCake(String name, String value, Long expires, String domain) {
        QueryBuilder<Cake> queryBuilder = getCakeDao().queryBuilder().where(CakeDao.Properties.Name.eq(name));
        queryBuilder = queryBuilder.where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));
        if (!ValidateUtil.isBlank(domain)) {
            queryBuilder = queryBuilder.whereOr(CakeDao.Properties.Domain.eq(domain), CakeDao.Properties.Domain.isNull(), CakeDao.Properties.Domain.eq(""));
        }
        // All matching rows, newest first, so the loop keeps the newest row whose domain matches
        // exactly.
        List<Cake> cakeList = queryBuilder.orderDesc(CakeDao.Properties.Id).list();
        Cake newCake = null;
        if (cakeList != null && cakeList.size() > 0) {
            // Matching uses exact equals, so null becomes ""; rows with a null domain never count
            // as a match and are deleted.
            if (domain == null) {
                domain = "";
            }
            // Example with domain a.com and matching rows with ids 5 (a.com), 3 ("") and 2
            // (a.com): row 5 is updated, and rows 3 and 2 are deleted. With a blank domain no
            // domain filter applies, so rows for this name under any domain other than "" are
            // deleted.
            for (Cake cake : cakeList) {
                if (domain.equals(cake.getDomain()) && newCake == null) {
                    newCake = cake;
                    newCake.setValue(value);
                    newCake.setExpires(expires);
                    newCake.setDomain(domain);
                } else {
                    getCakeDao().delete(cake);
                }
            }
        }
        // No exact match, so a null id makes insertOrReplace insert a new row. Here domain is
        // still the value passed in when the query found nothing.
        if (newCake == null) {
            newCake = new Cake(null, name, value, expires, domain);
        }
        getCakeDao().insertOrReplace(newCake);
    }

    /**
     * 根据name值删除对应cake
     *
     * @param name
     */
    public static void removeCake(String name, String domain) {
        QueryBuilder<Cake> queryBuilder = getCakeDao().queryBuilder().where(CakeDao.Properties.Name.eq(name));
        queryBuilder = queryBuilder.where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));
        if (!ValidateUtil.isBlank(domain)) {
            queryBuilder = queryBuilder.whereOr(CakeDao.Properties.Domain.eq(domain), CakeDao.Properties.Domain.isNull(), CakeDao.Properties.Domain.eq(""));
        }
        // Deletes in bulk in SQL; matching entities that are already loaded stay in the DAO's
        // identity scope. Expired rows are not deleted.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取Cake全部值
     *
     * @return
     */
    public static List<Cake> getAllCakes(String domain) {
        // No name filter and no ordering.
        QueryBuilder<Cake> queryBuilder = getCakeDao().queryBuilder();
        queryBuilder = queryBuilder.where(CakeDao.Properties.Expires.gt(System.currentTimeMillis()));
        if (!ValidateUtil.isBlank(domain)) {
            queryBuilder = queryBuilder.whereOr(CakeDao.Properties.Domain.eq(domain), CakeDao.Properties.Domain.isNull(), CakeDao.Properties.Domain.eq(""));
        }
        return queryBuilder.list();
    }
}
