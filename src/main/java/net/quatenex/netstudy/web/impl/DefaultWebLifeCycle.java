/*
 * Passes host lifecycle events on to a WebView that may be null, skipping the WebView calls when
 * it is.
 */
package net.quatenex.netstudy.web.impl;

import android.webkit.WebView;

import net.quatenex.netstudy.web.interfaces.IWebLifeCycle;
import net.quatenex.netstudy.web.utils.GeneralWebUtil;

public class DefaultWebLifeCycle implements IWebLifeCycle {

    private WebView mWebView;

    public DefaultWebLifeCycle(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void onResume() {
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != mWebView) {
            // 通知页面离开，WebView 保持活动状态
            mWebView.loadUrl("javascript:window.App.Leave.run();void(0);");
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (null != mWebView) {
            mWebView.resumeTimers();
        }
        // This call sits outside the null check, so GeneralWebUtil.clearWebView gets the field
        // even when the instance was built with null.
        GeneralWebUtil.clearWebView(mWebView);
    }

}
