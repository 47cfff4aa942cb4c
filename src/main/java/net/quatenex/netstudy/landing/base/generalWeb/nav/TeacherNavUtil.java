/*
 * Registers one entry: the faculty detail path gets NONE style and a navType holding only the
 * no-status-view bit (0x800), with neither the back nor the title bit.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

import java.util.Map;

import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

public class TeacherNavUtil {
    public static void initCourse(Map<String, NavBean> urlNavBeanMap) {
        NavBean tempBean;

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NONE);
        tempBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
        urlNavBeanMap.put("/h5/faculty/detail", tempBean);
    }
}
