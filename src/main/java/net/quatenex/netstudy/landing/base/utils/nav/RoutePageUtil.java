/*
 * Turns page URLs and fixed destinations into ARouter route requests. navPage is the main path. It
 * normalises the URL and looks up the page's NavBean configuration, or builds a default web-page
 * one. It then opens the system browser, redirects to login, switches a main tab, or starts the
 * route with the configuration as extras. Last, it records analytics events for course and teacher
 * detail pages. openUrl sits in front of navPage: it handles mini-program links and adds an spm
 * tag. Most other methods open fixed routes: the "/landingPhone/main" container with a tab index,
 * or course screens keyed by course id.
 */
package net.quatenex.netstudy.landing.base.utils.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.update.UpdateVersionResponse;
import net.quatenex.netstudy.landing.base.data.LoginBack;
import net.quatenex.netstudy.landing.base.generalWeb.nav.NavTypeOption;
import net.quatenex.netstudy.landing.base.interceptor.LoginNavigationCallbackImpl;
import net.quatenex.netstudy.landing.base.spm.SpmUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.ActivityTaskUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.WeixinUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;
import net.quatenex.netstudy.web.utils.BrowserUtil;
import net.quatenex.netstudy.web.utils.WebActivityTaskUtil;

public class RoutePageUtil {


    /**
     * Routes straight from a URI. An unmatched route shows a toast on activity, and a matched one
     * is only logged.
     */
    public static void navPageWithUri(final Activity activity, String url) {
        ARouterUtil.getARouterNormal(Uri.parse(url))
                .navigation(activity, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        LogUtil.debug(">>>>", postcard.toString());
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        ToastUtil.showToast(activity, "路径错误");
                    }
                });
    }


    /**
     * Same as the five-argument form with isOpenNetUrl false.
     */
    public static void navPage(Activity activity, NavBean onLineBean, String url,
                               String backUrl) {
        navPage(activity, onLineBean, url, backUrl, false);
    }

    /**
     * fullUrl is the page address from DomainUtil, and url becomes its relative path. That path is
     * the key for NavUtil and for the analytics checks at the end. isOpenNetUrl decides whether
     * the target receives fullUrl as is, or after one more pass through DomainUtil.getPage.
     */
    public static void navPage(Activity activity, NavBean onLineBean, String url,
                               String backUrl, boolean isOpenNetUrl) {

        String fullUrl = DomainUtil.getPage(url);
        url = UrlUtil.getRelativeUrl(fullUrl);

        NavBean navBean = NavUtil.getNavBean(url);

        // A page with no configured NavBean opens in the general web route with a back button and
        // title bar, NOTIFY_NONE, and the caller's backUrl stored on the bean.
        if (navBean == null) {
            navBean = new NavBean();
            navBean.setNavStyle(NavStyleEnum.NORMAL);
            // navType is a bit mask: options are combined with OR here and tested with AND below.
            navBean.setNavType(NavTypeOption.PHONE_BACK.getValue() | NavTypeOption.PHONE_TITLE.getValue());
            // A showNav=false query parameter replaces both the style and the mask, leaving only
            // PHONE_NO_STATUS_VIEW, so the back and title bits are dropped.
            if (!ValidateUtil.isBlank(net.quatenex.netstudy.landing.base.utils.UrlUtil.getParamByKey("showNav", fullUrl)) && "false".equals(net.quatenex.netstudy.landing.base.utils.UrlUtil.getParamByKey("showNav", fullUrl))) {
                navBean.setNavStyle(NavStyleEnum.NONE);
                navBean.setNavType(NavTypeOption.PHONE_NO_STATUS_VIEW.getValue());
            }

            navBean.setRoutePath("/landingBase/generalWeb");
            navBean.setNotifyType(NotifyType.NOTIFY_NONE.getNotifyType());

            navBean.setBackUrl(backUrl);
        }

        // When the browser bit is set, the URL leaves the app and no later step runs, including
        // the login check and the analytics.
        if ((navBean.getNavType() & NavTypeOption.PHONE_BROWSER.getValue()) > 0) {
            //系统浏览器
            BrowserUtil.startBrowser(fullUrl, activity);
            return;
        }

        // An ldsourcetype query parameter, when present, overrides the bean's source and is
        // forwarded as an extra.
        String ldsourcetype = net.quatenex.netstudy.landing.base.utils.UrlUtil.getParamByKey("ldsourcetype", fullUrl);
        if (!ValidateUtil.isBlank(ldsourcetype)) {
            navBean.setSource(ldsourcetype);
        }

        //需要登录的 判断是否已经登录
        if ((navBean.getNavType() & NavTypeOption.PHONE_NEED_LOGIN.getValue()) > 0 && !LoginUtil.isLogin()) {
            // Only the flag is stored and the login screen opened. The target page itself is not
            // started here.
            UserDataUtil.setData("loginJump2Otherpage", "true");
            navLogin();
            return;
        }

        // The learn and home routes are main tabs. The web page stack is cleared and the tab
        // switched, instead of a new screen being pushed.
        if (!ValidateUtil.isBlank(navBean.getRoutePath())) {
            if ("/landingPhone/main/learn".equals(navBean.getRoutePath())) {
                WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
                navLearn();
                return;
            } else if ("/landingPhone/main/home".equals(navBean.getRoutePath())) {
                WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
                navHome();
                return;
            }
        }

        // A blank route path falls back to the general web route. Every bean field is passed as an
        // extra. backUrl comes from the argument even when the bean was configured. navType
        // travels as a long to match the mask.
        Postcard postcard = ARouterUtil.getARouterNormal(
                !ValidateUtil.isBlank(navBean.getRoutePath()) ? navBean.getRoutePath() : "/landingBase/generalWeb")
                .withString("url", isOpenNetUrl ? fullUrl : DomainUtil.getPage(fullUrl))
                .withInt("navStyle", navBean.getNavStyle().getValue())
                .withInt("notifyType", navBean.getNotifyType())
                .withLong("navType", navBean.getNavType())
                .withString("navTitle", navBean.getNavTitle())
                .withString("backUrl", backUrl)
                .withString("navCallBack", navBean.getCallback())
                .withSerializable("linkName", navBean.getLinkName())
                .withSerializable("linkUrl", navBean.getLinkUrl())
                .withString("ldsourcetype", navBean.getSource());

        // A positive request code starts the route for a result on activity. Zero or a negative
        // code starts it normally.
        if (navBean.getRequestCode() > 0) {
            postcard.navigation(activity, navBean.getRequestCode(), new LoginNavigationCallbackImpl());
        } else {
            postcard.navigation(activity, new LoginNavigationCallbackImpl());
        }


        // Analytics run after the route is started and only for course detail pages: a pv event on
        // every visit, and a uv event at most once per course per day.
        if ("/app/course/detail/courseDetail".equals(url)) {
            String courseid = net.quatenex.netstudy.landing.base.utils.UrlUtil.getParamByKey("courseId", fullUrl);

            Map<String, Object> keyMap = new HashMap<>();
            keyMap.put("courseId", courseid);
            UmengMockUtil.eventUpload(activity, "pv", keyMap);

            // The last uv day for this course is stored under the course id itself.
            String uvTime = UserDataUtil.getData(courseid);
            // First visit: no day is stored, so uv fires and today is saved.
            if (ValidateUtil.isBlank(uvTime)) {
                Map<String, Object> uvkeyMap = new HashMap<>();
                uvkeyMap.put("courseId", courseid);
                UmengMockUtil.eventUpload(activity, "uv", uvkeyMap);
                String time = DateUtils.currentDate2StringByDay();
                UserDataUtil.setData(courseid, time);
            }
            // This test reads uvTime as fetched before the write above, so a first visit does not
            // fire uv twice.
            if (!ValidateUtil.isBlank(uvTime)) {
                //比较时间先后
                boolean b = DateUtils.string2Date(DateUtils.currentDate2StringByDay()).after(DateUtils.string2Date(uvTime));
                if (b) {
                    Map<String, Object> uvkeyMap = new HashMap<>();
                    uvkeyMap.put("courseId", courseid);
                    UmengMockUtil.eventUpload(activity, "uv", uvkeyMap);
                    String time = DateUtils.currentDate2StringByDay();
                    UserDataUtil.setData(courseid, time);
                }
            }
        }

        // A teacher detail page sends one click event, with the id query parameter as teacherId.
        if ("/h5/faculty/detail".equals(url)) {
            String id = net.quatenex.netstudy.landing.base.utils.UrlUtil.getParamByKey("id", fullUrl);
            Map<String, Object> keyMap = new HashMap<>();
            keyMap.put("teacherId", id);
            UmengMockUtil.eventUpload(activity, "techer_detail_click", keyMap);
        }

    }

    public static void navLogin() {
        ARouterUtil.getARouterBottomIn("/landingLogin/main")
                .navigation();
    }

    /**
     * backPage is passed as the "backType" extra for the login screen.
     */
    public static void navLogin(int backPage) {
        ARouterUtil.getARouterBottomIn("/landingLogin/main")
                .withInt("backType", backPage)
                .navigation();
    }

    /**
     * Starts login for a result, so activity receives requestCode back.
     */
    public static void navLogin(Activity activity, int requestCode) {
        ARouterUtil.getARouterBottomIn("/landingLogin/main")
                .navigation(activity, requestCode);
    }

    /**
     * A null bean does nothing. The learn route clears the web page stack first and opens the
     * learn tab. Any other route gets paramMap as a serializable extra.
     */
    public static void navLocal(NavBean navBean, HashMap<String, Object> paramMap) {
        if (navBean != null) {
            if ("/landingPhone/main/learn".equals(navBean.getRoutePath())) {
                WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
                navLearn(paramMap);
                return;
            }
            ARouterUtil.getARouterNormal(navBean.getRoutePath())
                    .withSerializable("paramMap", paramMap)
                    .navigation();
        }
    }

    /**
     * Learn is tab index 2 of the main container. paramMap is forwarded under "paramMap".
     */
    public static void navLearn(HashMap<String, Object> paramMap) {
        ARouterUtil.getARouterNormal("/landingPhone/main")
                .withInt("tab", 2)
                .withBoolean("isTabNav", true)
                .withSerializable("paramMap", paramMap)
                .navigation();
    }

    public static void navLearn() {
        ARouterUtil.getARouterNormal("/landingPhone/main")
                .withInt("tab", 2)
                .withBoolean("isTabNav", true)
                .navigation();
    }

    /**
     * Exam tab: index 1 of the same main container route the tab methods share.
     */
    public static void navExam() {
        ARouterUtil.getARouterNormal("/landingPhone/main")
                .withInt("tab", 1)
                .withBoolean("isTabNav", true)
                .navigation();
    }

    /**
     * Tab index 0. This is also the default target of navByBackType.
     */
    public static void navHome() {
        ARouterUtil.getARouterNormal("/landingPhone/main")
                .withInt("tab", 0)
                .withBoolean("isTabNav", true)
                .navigation();
    }

    /**
     * Home tab with paramMap forwarded under "paramMap", as navLearn(HashMap) does for the learn
     * tab.
     */
    public static void navHomeWithParam(HashMap<String, Object> paramMap) {
        ARouterUtil.getARouterNormal("/landingPhone/main")
                .withInt("tab", 0)
                .withBoolean("isTabNav", true)
                .withSerializable("paramMap", paramMap)
                .navigation();
    }

    /**
     * My-center tab: index 3 of the main container.
     */
    public static void navMyCenter() {
        ARouterUtil.getARouterNormal("/landingPhone/main")
                .withInt("tab", 3)
                .withBoolean("isTabNav", true)
                .navigation();
    }

    /**
     * A backType of 0 is treated as BACK_HOME. Home and my-center start their tab.
     * BACK_REFRESH_WEB only broadcasts a refresh action, and any other value starts nothing. In
     * every case the tracked activity stack is cleared afterwards, once the new route has been
     * requested.
     */
    public static void navByBackType(Context context, int backType) {
        if (backType == 0) {
            backType = LoginBack.BACK_HOME.getBackType();
        }
        if (backType == LoginBack.BACK_HOME.getBackType()) {
            RoutePageUtil.navHome();
        } else if (backType == LoginBack.BACK_MY_CENTER.getBackType()) {
            RoutePageUtil.navMyCenter();
        } else if (backType == LoginBack.BACK_REFRESH_WEB.getBackType()) {
            //刷新web
            context.sendBroadcast(new Intent("net.quatenex.netstudy.landing.base_login_refresh"));
        }
        //从生命周期中移去
        ActivityTaskUtil.getInstance().removeAllActivityFromStack();
    }


    /**
     * Opens the update screen with the latest version number and the whole response object as
     * extras.
     */
    public static void navVersionUpdate(long lastedVersion, UpdateVersionResponse version) {
        //进入显示升级界面
        ARouterUtil.getARouterBottomIn("/landingBase/version")
                .withLong("lastedVersion", lastedVersion)
                .withSerializable("versionObj", version)
                .navigation();
    }

    /**
     * This method and the course screens below pass LoginNavigationCallbackImpl, the same callback
     * navPage uses, and send the course id under "courseId".
     */
    public static void startLearnDetail(Context context, long courseId) {
        ARouterUtil.getARouterNormal("/landingCourse/detail/learn")
                .withLong("courseId", courseId)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    /**
     * intExtra is sent as "courseSeq" next to the course id.
     */
    public static void startCourseTimesDetail(Context context, long longExtra, int intExtra) {
        ARouterUtil.getARouterNormal("/landingCourse/detail/courseTimes")
                .withLong("courseId", longExtra)
                .withInt("courseSeq", intExtra)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    /**
     * longExtra is the course id and intExtra is sent as "courseSeq". mil, sign and userId are
     * forwarded unchanged.
     */
    public static void startComment(Context context, long longExtra, int intExtra, boolean hasComment, long mil, String sign, long userId) {
        ARouterUtil.getARouterNormal("/landingCourse/comment")
                .withBoolean("hasComment", hasComment)
                .withLong("courseId", longExtra)
                .withInt("courseSeq", intExtra)
                .withLong("mil", mil)
                .withString("sign", sign)
                .withLong("userId", userId)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    /**
     * Defaults: hasComment true, mil 0, sign null, userId 0.
     */
    public static void startComment(Context context, long longExtra, int intExtra) {
        startComment(context, longExtra, intExtra, true, 0, null, 0);
    }

    public static void startMaterial(Context context, long longExtra, int intExtra) {
        ARouterUtil.getARouterNormal("/landingCourse/material")
                .withLong("courseId", longExtra)
                .withInt("courseSeq", intExtra)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    public static void startSign(Context context, long longExtra, int intExtra) {
        ARouterUtil.getARouterNormal("/landingCourse/sign")
                .withLong("courseId", longExtra)
                .withInt("courseSeq", intExtra)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    public static void startCourseSeqList(Context context, long longExtra) {
        ARouterUtil.getARouterNormal("/landingCourse/courseSeqList")
                .withLong("courseId", longExtra)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    /**
     * The extra keys differ from the parameter names: gradeId goes out as "courseType", graedName
     * as "gradeCode" and subjectName as "subjectCode".
     */
    public static void startCourseList(Context context, int gradeId, String graedName, String subjectName, String title) {
        ARouterUtil.getARouterNormal("/landingPhone/main/course")
                .withInt("courseType", gradeId)
                .withString("gradeCode", graedName)
                .withString("subjectCode", subjectName)
                .withString("title", title)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    /**
     * title is sent under the "gradeCode" key.
     */
    public static void startOpenCourseList(Context context, String title) {
        ARouterUtil.getARouterNormal("/landingPhone/open/course")
                .withString("gradeCode", title)
                .navigation(context, new LoginNavigationCallbackImpl());
    }

    /**
     * A blank url does nothing. An "xcx" link opens a WeChat mini program and returns. Any other
     * link goes through navPage with a null backUrl.
     */
    public static void openUrl(Activity context, String url, String product, int type) {
        if (!ValidateUtil.isBlank(url)) {
            if (url.startsWith("xcx")) {
                if (ThirdAppUtils.isWeixinAvilible(context)) {
                    String[] splite = url.split("//");
                    if (splite.length >= 2) {

                        WeixinUtil.openMiniProgram(splite[1], context);
                    }
                } else {
                    // If WeChat is not available, only a toast asking the user to install it and
                    // log in is shown.
                    ToastUtil.showToast(context, "请安装微信并登录后再次尝试");
                }
                return;
            }

            NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
            String page = DomainUtil.getPage(url);
            // With a non-blank product, an spm parameter built from product and type is appended
            // to the page URL before navigation.
            if (!ValidateUtil.isBlank(product)) {
                page = UrlUtil.addParams(page, "spm=" + SpmUtil.createSpmTag(product, type));
            }
            // navPage derives the relative path and NavBean again from page, which may now carry
            // the spm parameter.
            RoutePageUtil.navPage(context, navBean, page, null);

        }
    }
}
