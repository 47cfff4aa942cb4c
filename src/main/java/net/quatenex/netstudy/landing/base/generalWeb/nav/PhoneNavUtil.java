/*
 * Builds the phone navigation table by running four initializers in turn against one path-keyed
 * map, and also builds a default bean. On a duplicate path the later initializer wins, because
 * Map.put replaces the earlier bean.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

import java.util.Map;

import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

public class PhoneNavUtil extends NavUtil {

    @Override
    public void doInit(Map<String, NavBean> urlNavBeanMap) {
        MyCenterNavUtil.initMyCenter(urlNavBeanMap);
        CourseNavUtil.initCourse(urlNavBeanMap);
        TeacherNavUtil.initCourse(urlNavBeanMap);
        HomeWorkNavUtil.initCourse(urlNavBeanMap);
    }

    /**
     * Returns a new bean on each call, with NORMAL style and back plus title (mask 0x3) and no
     * title, route or links set.
     */
    public static NavBean getDefaultNavBean() {
        NavBean defaultNavBean = new NavBean();
        defaultNavBean.setNavStyle(NavStyleEnum.NORMAL);
        defaultNavBean.setNavType(NavTypeOption.PHONE_BACK.getValue()|NavTypeOption.PHONE_TITLE.getValue());
        return defaultNavBean;
    }
}
