/*
 * Fills a caller-supplied map that links request paths to NavBean descriptions of a phone
 * navigation bar for learning, course, order, coupon, address, cart, monitoring and feedback
 * pages. Each path gets one fresh bean. The bean receives a style, a navType bitmask built by
 * OR-ing NavTypeOption values, usually a title, and a notify type. Some pages also get a route
 * path, link arrays or a request code. Because Map.put replaces an existing value, a later
 * initializer run against the same map can overwrite any path registered here.
 */
package net.quatenex.netstudy.landing.base.generalWeb.nav;

import java.util.Map;

import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

public class MyCenterNavUtil {
    public static void initMyCenter(Map<String, NavBean> urlNavBeanMap) {
        // One variable is reused, but each block assigns a new NavBean before setting fields, so
        // configuring the next page never alters a bean already stored in the map.
        NavBean tempBean;

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        // Back (0x2) OR title (0x1) gives navType 0x3, the pair most entries in this file use
        // unchanged.
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("学习");
        // Notify type varies by page: this learning page uses NOTIFY_COURSE, order, pay, coupon
        // and cart pages use NOTIFY_ORDER, and the rest use NOTIFY_NONE.
        tempBean.setNotifyType(NotifyType.NOTIFY_COURSE.getNotifyType());
        // Only some entries set a route path; the others leave the bean's route path at whatever
        // NavBean holds by default.
        tempBean.setRoutePath("/landingPhone/main/learn");
        urlNavBeanMap.put("/app/course/student/indexMyCourse", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("我的课程详情");
        tempBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        tempBean.setRoutePath("/landingCourse/detail/learn");
        urlNavBeanMap.put("/app/mycourse/student/myCourseDetail", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("选课");
        tempBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        tempBean.setRoutePath("/landingPhone/main/home");
        urlNavBeanMap.put("/app/course/center/courseCenter", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("我的订单");
        tempBean.setNotifyType(NotifyType.NOTIFY_ORDER.getNotifyType());
        tempBean.setRoutePath("/landingLogin/order");
        urlNavBeanMap.put("/app/order/myOrder", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("订单详情");
        tempBean.setLinkName(new String[]{""});
        tempBean.setNotifyType(NotifyType.NOTIFY_ORDER.getNotifyType());
        urlNavBeanMap.put("/app/order/orderDetail", tempBean);

        // No setNavTitle call comes before this put, so the logistics entry keeps NavBean's
        // default title.
        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setLinkName(new String[]{""});
        tempBean.setNotifyType(NotifyType.NOTIFY_ORDER.getNotifyType());
        urlNavBeanMap.put("/h5/order/logistics", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        // Adds the login-required (0x200) and link (0x4) bits to back and title, so navType is 0x2
        // | 0x1 | 0x200 | 0x4 = 0x207.
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue() | NavTypeOption.PHONE_LINK.getValue());
        tempBean.setNavTitle("支付订单");
        // Label and link call are each a one-element array, and in this file they are set together
        // only on pages whose navType carries the PHONE_LINK bit.
        tempBean.setLinkName(new String[]{"联系客服"});
        tempBean.setLinkUrl(new String[]{"window.pay.contact()"});
        tempBean.setNotifyType(NotifyType.NOTIFY_ORDER.getNotifyType());
        urlNavBeanMap.put("/app/order/pay/pay", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("订单确认");
        tempBean.setNotifyType(NotifyType.NOTIFY_ORDER.getNotifyType());
        urlNavBeanMap.put("/app/order/pay/ready", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("优惠券");
        tempBean.setNotifyType(NotifyType.NOTIFY_ORDER.getNotifyType());
        tempBean.setRoutePath("/landingLogin/coupon");
        urlNavBeanMap.put("/app/my/coupon/couponList", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("收货地址");
        tempBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        tempBean.setRoutePath("/landingLogin/address");
        // The address list and the add-address page share request code 1116; they are the only two
        // entries here that set a request code.
        tempBean.setRequestCode(1116);
        urlNavBeanMap.put("/app/my/userAddress/addressList", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("添加地址");
        tempBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        tempBean.setRoutePath("/landingLogin/addressEdit");
        tempBean.setRequestCode(1116);
        urlNavBeanMap.put("/app/my/userAddress/addAddress", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        // Same 0x207 mask as the payment page, so the cart entry is also marked login-required and
        // carries the link bit alongside its 管理 label and call.
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue() | NavTypeOption.PHONE_NEED_LOGIN.getValue() | NavTypeOption.PHONE_LINK.getValue());
        tempBean.setNavTitle("购物车");
        tempBean.setNotifyType(NotifyType.NOTIFY_ORDER.getNotifyType());
        tempBean.setLinkName(new String[]{"管理"});
        tempBean.setLinkUrl(new String[]{"window.shoppingCar.manageWares()"});
        urlNavBeanMap.put("/app/order/shoppingCar/car", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("家长监管");
        tempBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        urlNavBeanMap.put("/h5/monitoring/list", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("课程详情");
        tempBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        // Unlike every other key in this method, this path has no /app or /h5 prefix and ends in
        // .htm.
        urlNavBeanMap.put("/course/viewCourse.htm", tempBean);

        tempBean = new NavBean();
        tempBean.setNavStyle(NavStyleEnum.NORMAL);
        tempBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
        tempBean.setNavTitle("");
        tempBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());
        // The feedback page sets its title explicitly as an empty string, rather than leaving it
        // unset as the logistics entry does.
        urlNavBeanMap.put("/h5/assist/feedback", tempBean);
    }
}
