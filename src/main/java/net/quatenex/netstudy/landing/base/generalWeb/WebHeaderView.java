/*
 * Builds a HeaderView for a web page from values set through chained setters, then decides what
 * happens when a link is clicked in that page or the user goes back from it. Callers set style,
 * title, colours, links and URLs, then call createHeader; getHeaderView, backPage and loadJs all
 * use the header that createHeader made. The back listener installed by createHeader does one of
 * four things: it opens a router page, reloads in the same WebView through loadUrl, runs
 * login2Reload for the auto-login page, or opens a new page with __ar=no added. loadUrl and
 * login2Reload share headerView and the activity, so they reload the current WebView and refresh
 * the header.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.business.autoLogin.AutoLoginModel;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.generalWeb.nav.NavTypeOption;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.LoginUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.ThirdAppUtils;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.tool.uitls.WebViewUtil;
import net.quatenex.netstudy.web.header.interfaces.IHeaderBackListener;
import net.quatenex.netstudy.web.header.view.HeaderView;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;

/**
 * @Desc 功能描述：封装 WebHeaderView
 */
public class WebHeaderView {

    /**
     * Null until createHeader runs. backPage and loadUrl check for null, and loadJs expects it to
     * be set.
     */
    private HeaderView headerView;
    private int navStyle;
    private String navTitle;
    private int backType;
    private String backUrl;
    private String[] linkName;
    private String[] linkUrl;
    /**
     * Bit flags from NavTypeOption. createHeader either adds bits or replaces them all, depending
     * on navStyle, before passing them to the header.
     */
    private long navType;
    /**
     * -1 means unset, and createHeader then puts in a colour resource id. Because the value goes
     * to setBackgroundResource, a value the caller sets is also used as a resource id.
     */
    private int backgroundColor = -1;
    /**
     * -1 means unset, and createHeader replaces it with R.color.ldkt_common_color_333 before
     * passing it to the back button and title.
     */
    private int contentColor = -1;
    /**
     * Given to the header, and checked by backPage to decide whether the page belongs to the app.
     */
    private String url;
    private String currentUrl;

    public void setCurrentUrl(String url){
        this.currentUrl = url;
    }

    private Activity activity;
    /**
     * Always this object; every setter returns it so that calls can be chained.
     */
    private WebHeaderView webHeaderView;

    public WebHeaderView(Activity activity) {
        this.activity = activity;
        this.webHeaderView = this;
    }


    /**
     * Sets both url and currentUrl to the same value.
     */
    public WebHeaderView setUrl(String url) {
        this.url = url;
        setCurrentUrl(url);
        return this.webHeaderView;
    }

    public WebHeaderView setLinkName(String[] linkName) {
        this.linkName = linkName;
        return this.webHeaderView;
    }

    public WebHeaderView setLinkUrl(String[] linkUrl) {
        this.linkUrl = linkUrl;
        return this.webHeaderView;
    }

    public WebHeaderView setNavType(long navType) {
        this.navType = navType;
        return this.webHeaderView;
    }

    public WebHeaderView setBackUrl(String backUrl) {
        this.backUrl = backUrl;
        return this.webHeaderView;
    }

    public WebHeaderView setNavStyle(int navStyle) {
        this.navStyle = navStyle;
        return this.webHeaderView;
    }

    public WebHeaderView setNavTitle(String navTitle) {
        this.navTitle = navTitle;
        return this.webHeaderView;
    }

    public WebHeaderView setBackType(int backType) {
        this.backType = backType;
        return this.webHeaderView;
    }

    public WebHeaderView setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this.webHeaderView;
    }

    public WebHeaderView setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this.webHeaderView;
    }

    /**
     * 创建 HeaderView
     */
    public WebHeaderView createHeader() {
        // Each call makes a new HeaderView and replaces any earlier one this object held.
        headerView = new HeaderView(activity);
        //设置回退地址
        headerView.setBackUrl(backUrl);
        //导航类型
        //NavStyleEnum.NONE 为无头
        if (navStyle != NavStyleEnum.NONE.getValue()) {
            if (navStyle == NavStyleEnum.CHANGE.getValue()) {
                headerView.setVisibility(View.GONE);
                // CHANGE overwrites navType: a hidden header with neither title nor back flag.
                // NORMAL adds login, title and back to the bits from setNavType (e.g. links).
                navType = NavTypeOption.PHONE_NEED_LOGIN.getValue()
                        | NavTypeOption.PHONE_NO_STATUS_VIEW.getValue();
            } else {
                headerView.setVisibility(View.VISIBLE);
                // Example: with setNavType(PHONE_LINK) and the normal style, the link bit is kept,
                // so title, back button and links are all created below.
                navType |= NavTypeOption.PHONE_NEED_LOGIN.getValue() | NavTypeOption.PHONE_TITLE.getValue()
                        | NavTypeOption.PHONE_BACK.getValue();
            }
            // Every visible or hidden style gets a header 44 dp high. Under CHANGE the header is
            // GONE, so it takes no space.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.dp2px(44));
            headerView.setLayoutParams(lp);

            // Example: if setBackgroundColor was never called, -1 becomes
            // R.color.ldkt_common_white. Any other value is kept as it is.
            backgroundColor = backgroundColor == -1 ? R.color.ldkt_common_white : backgroundColor;
            contentColor = contentColor == -1 ? R.color.ldkt_common_color_333 : contentColor;
            headerView.setBackgroundResource(backgroundColor);

            headerView.setBackBtnColor(contentColor);
            headerView.setTextColor(contentColor);

            headerView.setNavType(navType);
            // Under CHANGE this bit and the back bit are never set, because navType was
            // overwritten above, so neither title nor back button is created.
            if ((navType & NavTypeOption.PHONE_TITLE.getValue()) > 0) {
                headerView.createTitle();
                headerView.setNavTitle(navTitle);
            }
            if ((navType & NavTypeOption.PHONE_BACK.getValue()) > 0) {
                headerView.createBack();
            }

            // The link arrays are passed exactly as the caller set them, and stay null if
            // setLinkName or setLinkUrl was never called.
            if ((navType & NavTypeOption.PHONE_LINK.getValue()) > 0) {
                headerView.setLinkName(linkName);
                headerView.setLinkUrl(linkUrl);
                headerView.createLink();
            }

            // initUI runs only after the title, back and link parts have been created and the URL
            // has been set.
            headerView.setUrl(url);
            headerView.initUI();
        } else {
            // The NONE style gives a header of zero height, with no title, back button, link or
            // URL.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            headerView.setLayoutParams(lp);
        }

        // The listener is installed for every style, NONE included.
        headerView.setBackListener(new IHeaderBackListener() {
            @Override
            public boolean changePage(Context context, WebView webView, String url) {
                if (url == null) {
                    return false;
                }
                // URLs that start with "arouter" open as native pages through RoutePageUtil and
                // count as handled.
                if (url.startsWith("arouter")) {
                    RoutePageUtil.navPageWithUri(activity, url);
                    return true;
                }
                //强制用 h5 页添加 __ar=no
                if (url.contains("__ar=no")) {
                    // The load is posted through UiUtil.post instead of running inside this
                    // callback.
                    UiUtil.post(() -> {
                        loadUrl(webView, url);
                    });
                    return true;
                }

                // The target and the current URL are compared in relative form. If they match and
                // the target has no __ar=yes, the target reloads in the current WebView.
                String relativeUrl = UrlUtil.getRelativeUrl(url);
                String cUrl = webView.getUrl();
                if (cUrl != null) {
                    //同一页面直接在当前 WebView 加载
                    if (relativeUrl.equals(UrlUtil.getRelativeUrl(cUrl)) && !url.contains("__ar=yes")) {
                        loadUrl(webView, url);
                        return true;
                    } else if (DomainUtil.isMobilePage(url) || DomainUtil.isMobilePage(webView.getUrl())) {
                        //自动登录页：重新登录后刷新当前页面
                        if (relativeUrl.equals("/app/login/normal/autoLogin")) {
                            // The current page cUrl is reloaded after login, not the auto-login
                            // URL itself. The method then returns false.
                            login2Reload(cUrl);
                            return false;
                        }
                    } else {
                        // If neither URL is a mobile page, this listener does not handle the URL.
                        return false;
                    }
                }

                //跳转到其他 h5 页面 给 url 加__ar=no
                String navUrl = UrlUtil.addParams(url, "__ar=no");
                // Reached when the WebView has no URL yet, or when a mobile page points to a
                // different page that is not the auto-login page. The NavBean comes from the
                // relative URL, and the current URL is passed along.
                NavBean navBean = NavUtil.getNavBean(relativeUrl);
                RoutePageUtil.navPage(activity, navBean, navUrl, webView.getUrl());
                return true;
            }

            // Checks run in this order: PHONE_BACK_CENTER, then Phone_BACK_HOME, then WebView
            // history, then finishing the activity. navType here is the argument passed in, not
            // the field.
            @Override
            public void headerBack(Context context, long navType, WebView webView, String url) {
                //返回个人中心
                if ((NavTypeOption.PHONE_BACK_CENTER.getValue() & navType) > 0) {
                    RoutePageUtil.navMyCenter();
                    return;
                }

                //返回主页面
                if ((navType & NavTypeOption.Phone_BACK_HOME.getValue()) > 0) {
                    RoutePageUtil.navHome();
                    return;
                }
                if (headerView.getWebView() != null && headerView.getWebView().canGoBack()) {
                    headerView.getWebView().goBack();
                } else {
                    activity.finish();
                }
            }

            @Override
            public void runJavascript(WebView webView, String jsString) {
                WebViewUtil.runJavascript(webView, jsString);
            }
        });

        return webHeaderView;
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    /**
     * 重载URL
     */
    private void loadUrl(WebView webView, String url) {
        // Blank URLs are ignored. javascript: URLs are loaded unchanged, without the marker or the
        // headers.
        if (ValidateUtil.isBlank(url)) {
            return;
        }
        if (url.indexOf("javascript:") == 0) {
            webView.loadUrl(url);
            return;
        }

        if (!url.contains("__ar=no") && url.indexOf("file:///") != 0) {
            url = UrlUtil.addParams(url, "__ar=no");
        }

        // Only URLs the app context treats as its own get the WebHttpHeader headers, which include
        // the login token.
        if (ContextUtil.getContext().isSelfUrl(url)) {
            webView.loadUrl(url, WebHttpHeader.getHeader());
        } else {
            webView.loadUrl(url);
        }
        // The header is refreshed after every load that is not javascript:.
        if (headerView != null) {
            headerView.refreshHeader();
        }

        /**
         * 兼容商务系统在线客服
         */
        String uin = UrlUtil.getParamByKey("uin", url);
        // If the URL has a uin parameter and the client checked by ThirdAppUtils is installed, a
        // chat intent opens, but only when uin starts with "400". Without that client a warning
        // toast appears, whatever the uin is.
        if (uin != null) {
            if (ThirdAppUtils.isQQClientAvailable(activity)) {
                if (uin.startsWith("400")) {
                    String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + uin + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                }
            } else {
                ToastUtil.showWarn(activity, "您还没有安装这个App");
            }
        }
    }

    /**
     * 后退网页
     */
    public void backPage() {
        // Only for the app's own url. If a header exists, its backPage handles the back and
        // nothing below runs.
        if (ContextUtil.getContext().isSelfUrl(url)) {
            if (headerView != null) {
                headerView.backPage();
                return;
            }
            if (!ValidateUtil.isBlank(backUrl)) {
                // A backUrl containing ".htm" after its first character is a page to open;
                // anything else is run as JavaScript when a header is present.
                if (backUrl.indexOf(".htm") > 0) {
                    // The counter actionNum on the context is decreased before routing to the
                    // backUrl page and finishing this activity.
                    ContextUtil.getContext().actionNum--;
                    NavBean navBean = NavUtil.getNavBean(backUrl);
                    RoutePageUtil.navPage(activity, navBean, DomainUtil.getPage(backUrl), null);
                    activity.finish();
                    return;
                } else if (headerView != null) {
                    WebViewUtil.runJavascript(headerView.getWebView(), backUrl);
                    return;
                }
            }
        }

        // Fallback: go back in the WebView history if possible, otherwise close the activity.
        if (headerView != null && headerView.getWebView() != null && headerView.getWebView().canGoBack()) {
            headerView.getWebView().goBack();
        } else {
            activity.finish();
        }
    }

    public void onResume() {

    }

    /**
     * 重新登录，然后刷新页面
     */
    private void login2Reload(String url) {
        // Being logged out and a failed auto-login both route to the login page with the same
        // value, 1118.
        if (LoginUtil.isLogin()) {
            AutoLoginModel autoLoginModel = new AutoLoginModel();
            Map<String, Object> params = new HashMap<>();
            // The encryptKey from LoginDataUtil is the only parameter sent to autoLogin.
            params.put("encryptKey", LoginDataUtil.getEncryptKey());
            autoLoginModel.autoLogin(params, new BaseApiListener() {
                @Override
                public void onSuccess(Object object) {
                    // Loading through loadUrl adds the __ar=no marker and the headers. The login
                    // broadcast is sent after the reload starts.
                    loadUrl(headerView.getWebView(), url);
                    //发送已登录广播
                    Intent intent = new Intent("net.quatenex.netstudy.landing.base_login");
                    activity.sendBroadcast(intent);
                }

                @Override
                public void onFail(String msg) {
                    RoutePageUtil.navLogin(activity, 1118);
                }
            });
        } else {
            RoutePageUtil.navLogin(activity, 1118);
        }
    }

    /**
     * Needs createHeader to have run first, because it reads the WebView from headerView.
     */
    public void loadJs(String js){
        WebViewUtil.runJavascript(headerView.getWebView(),js);
    }
}
