package net.quatenex.netstudy.web.interfaces;

/**
 * <p>
 * 描述: 生命周期接口
 * </p>
 */
public interface IWebLifeCycle {

    /**
     * DefaultWebLifeCycle forwards these to its WebView and skips them when it is null.
     */
    void onResume();

    void onPause();

    void onDestroy();
}
