package net.quatenex.netstudy.landing.phone.splash;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

/**
 * Implemented by SplashFragment; a linkType of 0 opens linkUrl as a web page, and 1 opens the
 * article with the given id.
 */
public interface ISplashView extends BaseView {

    /**
     * 首次进入引导页
     */
    void firstGuide();

    /**
     * 显示广告
     *
     * @param picPath
     */
    void showAd(String picPath);

    /**
     * 设置广告图片点击后的跳转信息
     *
     * @param linkUrl
     * @param linkType
     * @param id
     */
    void adLink(String linkUrl, int linkType, String id);
}
