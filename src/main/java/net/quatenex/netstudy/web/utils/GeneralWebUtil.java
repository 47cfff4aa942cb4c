/*
 * Tears down a WebView on the main thread: it blanks and stops the page, drops queued handler
 * work, detaches the view from its parent, unhooks the clients and tag, then destroys it.
 */
package net.quatenex.netstudy.web.utils;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

public class GeneralWebUtil {
    public static final void clearWebView(WebView webView) {

        if (webView == null) {
            return;
        }
        // Off the main thread the call does nothing and leaves the view alive.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 非主线程, 不进行处理
            return;
        }
        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (webView.getHandler() != null) {
            webView.getHandler().removeCallbacksAndMessages(null);
        }
        webView.removeAllViews();
        // The view is detached first because destroy() should follow removal from the view
        // hierarchy.
        ViewGroup view = (ViewGroup) webView.getParent();
        if (view != null) {
            view.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
    }
}
