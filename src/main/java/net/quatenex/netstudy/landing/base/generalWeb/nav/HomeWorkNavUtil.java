/*
 * Adds page settings for homework lists, error-book and report lists and parse pages to a
 * caller-supplied map keyed by path. All eight entries use NORMAL style with the back, title and
 * PHONE_NEED_LOGIN options, NOTIFY_NONE and a one-element empty link-name array. None of these
 * keys appear in CourseNavUtil, so the order in which the two fill the same map does not change
 * the result.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

import java.util.Map;

import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

public class HomeWorkNavUtil {

    /**
     * Each put replaces any entry already stored under that key. A null map throws
     * NullPointerException on the first put.
     */
    public static void initCourse(Map<String, NavBean> data) {

        NavBean navBean;
        // Each route gets its own NavBean because the map holds the object, not a copy.
        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/homework/homeworkList", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/errorbook/errorbookList", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/report/reportList", navBean);

        // This entry and those after it skip setNavTitle, so they keep whatever title a new
        // NavBean holds instead of the empty string set above.
        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/report/classList", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        // This key is a full address with scheme and host, unlike the path-only keys around it.
        data.put("https://ldktm.kehou.com/h5/demo/demo1", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/demo/demo2", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        // The two parse routes use the same settings as the list routes above.
        data.put("/h5/homework/homeworkParse", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/errorbook/errorbookParse", navBean);
    }
}
