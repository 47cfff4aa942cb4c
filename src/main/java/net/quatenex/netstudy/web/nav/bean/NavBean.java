/*
 * Mutable holder for one navigation rule, filled by NavUtil.doInit implementations or by
 * putServerNavBean callers and handed back by NavUtil.getNavBean. It carries a route path, request
 * and notify codes, a header style and title, back behaviour, redirect links, tab names, an
 * activity class and an animation type. Nothing is validated, and unset fields keep Java defaults
 * of 0 or null.
 */
package net.quatenex.netstudy.web.nav.bean;

public class NavBean {
    private int notifyType;
    private String callback;//回调
    private int requestCode;
    private String routePath;
    private long navType;//导航类型
    /**
     * Null until set, and NavStyleEnum.getValue(int) returns null for unknown codes, so a null
     * style is a possible value here.
     */
    private NavStyleEnum navStyle;//导航样式
    private String backUrl;//返回链接
    /**
     * The array setters and getters store and return the caller's own array reference, so later
     * edits to that array show up in this bean and in every lookup that shares it.
     */
    private String[] linkUrl;//重定向链接
    private String[] linkName;//重定向 界面名称
    private String[] tabNames;//tab名集合
    private String navTitle;//导航title
    private int backType;//返回类型
    /**
     * Holds a Class object, not an instance; nothing in this bean creates one.
     */
    private Class<?> activity;
    private int animType;
    private String source;

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getRoutePath() {
        return routePath;
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    public long getNavType() {
        return navType;
    }

    public void setNavType(long navType) {
        this.navType = navType;
    }

    public NavStyleEnum getNavStyle() {
        return navStyle;
    }

    public void setNavStyle(NavStyleEnum navStyle) {
        this.navStyle = navStyle;
    }

    public String[] getLinkName() {
        return linkName;
    }

    public void setLinkName(String[] linkName) {
        this.linkName = linkName;
    }

    public String[] getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String[] linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String[] getTabNames() {
        return tabNames;
    }

    public void setTabNames(String[] tabNames) {
        this.tabNames = tabNames;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public int getBackType() {
        return backType;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public Class<?> getActivity() {
        return activity;
    }

    public void setActivity(Class<?> activity) {
        this.activity = activity;
    }

    public int getAnimType() {
        return animType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
