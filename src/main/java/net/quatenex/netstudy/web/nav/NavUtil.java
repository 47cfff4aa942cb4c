/*
 * Keeps a process-wide registry of navigation rules keyed by string. Each module registers a
 * NavUtil subclass, and the first initNav (or getNavBean) builds the local map by calling doInit
 * on every registered module. Server rules go into a separate map through putServerNavBean and are
 * checked before local rules on lookup. Modules must register before the first lookup, because
 * modules registered afterward are never asked to fill the map.
 */
package net.quatenex.netstudy.web.nav;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.web.nav.bean.NavBean;

/**跳转规则
 *
 * 各个模块负责自己的导航规则进行注册
 *
 */
public abstract class NavUtil{



    private static Map<String,NavUtil> navUtils;

    public static void register(String key,NavUtil navUtil){
        if(navUtils == null){
            navUtils = new HashMap<>();
        }
        navUtils.put(key,navUtil);
    }

    private static Map<String, NavBean> navBeanLocalMap;

    private static Map<String,NavBean> navBeanServerMap;


    /**初始化导航
     */
    public synchronized static void initNav(){
        if(navBeanLocalMap == null){
            initNavBeanLocalMap();
        }
        if(navBeanServerMap == null){
            navBeanServerMap = new HashMap<>();
        }
    }


    /**注入本地导航
     *
     */
    public static void putNavBean(String key, NavBean navBean) {
        // Before initNav runs, the map is null, so beans put here are silently dropped.
        if(navBeanLocalMap != null){
            navBeanLocalMap.put(key,navBean);
        }
    }

    /**注入服务器导航
     *
     */
    public static void putServerNavBean(String key, NavBean navBean) {
        if(navBeanServerMap != null) {
            navBeanServerMap.put(key, navBean);
        }
    }

    private static void initNavBeanLocalMap() {
        navBeanLocalMap = new HashMap<>();
        //初始化各个模块的导航规则
        if(navUtils != null && !navUtils.isEmpty()){
            for (Map.Entry<String, NavUtil> entry : navUtils.entrySet()){
                entry.getValue().doInit(navBeanLocalMap);
            }
        }
    }

    public abstract void doInit(Map<String,NavBean> forwardHashMap);

    /**
     * Returns the stored bean itself, not a copy, so edits by the caller affect later lookups;
     * returns null when neither map has the key.
     */
    public static NavBean getNavBean(String key) {
        if(navBeanLocalMap == null || navBeanServerMap == null){
            initNav();
        }
        NavBean navBean = null;
        if(navBeanServerMap != null) {
            navBean = navBeanServerMap.get(key);
        }
        if(navBean == null){
            navBean = navBeanLocalMap.get(key);
        }
        return navBean;
    }
}
