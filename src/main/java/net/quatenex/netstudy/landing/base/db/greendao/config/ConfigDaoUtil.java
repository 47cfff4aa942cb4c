/*
 * Reads and upserts string settings in the Config table, looked up by key.
 */
package net.quatenex.netstudy.landing.base.db.greendao.config;

import net.quatenex.netstudy.landing.base.db.greendao.ConfigDao;
import net.quatenex.netstudy.landing.base.db.greendao.DBManager;

public class ConfigDaoUtil {
    private static ConfigDao getConfigDao() {
        return DBManager.getInstance().getDaoSession().getConfigDao();
    }

    public static String getConfig(String key){
        // unique() returns null when no row has the key and throws a DaoException when more than
        // one row does.
        Config config= getConfigDao().queryBuilder()
                .where(ConfigDao.Properties.Key.eq(key))
                .unique();
        if(config !=null ){
            return config.getValue();
        }
        return  null;
    }

    public static void updateConfig(String key,String value){
        Config config = getConfigDao().queryBuilder()
                .where(ConfigDao.Properties.Key.eq(key))
                .unique();
        // Updates the existing row in place, or inserts a new one with a null id, so repeated
        // calls keep a single row for the key.
        if(config == null){
            config = new Config(null, key, value);
        }else{
            config.setValue(value);
        }
        getConfigDao().insertOrReplace(config);
    }
}
