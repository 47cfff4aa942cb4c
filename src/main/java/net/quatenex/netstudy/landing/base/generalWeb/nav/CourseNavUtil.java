/*
 * Registers page settings for course, homework, report and other web routes into a caller-supplied
 * map keyed by path. Each entry is a freshly built NavBean carrying a nav style, one int of
 * NavTypeOption values merged with bitwise OR, and a NotifyType code. All entries but the first
 * also get an empty title and a one-element link-name array. The map is only written here, so its
 * owner decides how and when entries are looked up.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

import java.util.Map;

import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

public class CourseNavUtil {

    /**
     * Map.put replaces any value already stored under the same path, so calling this after other
     * registrations overrides them for these keys. A null map throws NullPointerException on the
     * first put.
     */
    public static void initCourse(Map<String, NavBean> data) {
        NavBean navBean = null;

        // Each route needs its own NavBean because the map keeps the object itself. Reusing one
        // instance would make every key share the last settings written.
        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NONE);
        navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
        // The course detail route is the only one here given NOTIFY_COURSE. It is also the only
        // one with no title or link name set, so it keeps whatever values a new NavBean holds.
        navBean.setNotifyType(NotifyType.NOTIFY_COURSE.getNotifyType());
        data.put("/app/course/detail/courseDetail", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NONE);
        // OR-ing the two option values yields one int that carries both the PHONE_NO_STATUS_VIEW
        // and PHONE_NEED_LOGIN values.
        navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        // The link-name array holds one empty string rather than being empty, so its length is 1.
        navBean.setLinkName(new String[]{""});
        data.put("/h5/homework/homeworkReport", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NONE);
        navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/homework/doHomework", navBean);

        navBean = new NavBean();
        // NORMAL style routes take the back and title options instead of the no-status-view one.
        // This route also adds PHONE_NEED_LOGIN.
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/errorbook/errorbookDetail", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NONE);
        navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/report/classReport", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NONE);
        navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/report/sessionReport", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/special/uselist", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        // Unlike the error-book detail and uselist entries, this NORMAL route leaves out
        // PHONE_NEED_LOGIN.
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/market/activityDetail", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NONE);
        // Only PHONE_NO_STATUS_VIEW is set here, with no login option, the same as the secret
        // detail entry below.
        navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/publicclass/classdetail", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NONE);
        navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/secret/secretDetail", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/examine/detail", navBean);

        // The last three routes share one setup: NORMAL style, back and title options, NOTIFY_NONE
        // and no login option.
        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/faculty", navBean);

        navBean = new NavBean();
        navBean.setNavStyle(NavStyleEnum.NORMAL);
        navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        navBean.setNavTitle("");
        navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        navBean.setLinkName(new String[]{""});
        data.put("/h5/assist/cancel", navBean);
    }
}
