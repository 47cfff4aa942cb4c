/*
 * Keeps a request id in the "ldkt-request-id" cookie for the current domain, and reloads a WebView
 * from a target or fallback url. getNewestRequestId seeds that cookie with the current time in
 * milliseconds when it is blank, and validateRequestId compares a caller's id with the stored
 * value. refreshWebView uses DomainUtil.getDomain() to choose how each url is loaded.
 */
package net.quatenex.netstudy.landing.base.utils;

import android.content.Context;
import android.webkit.WebView;

import net.quatenex.netstudy.tool.net.util.CookieUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class RequestUtil {
    /**
     * 请求编号不大于0，或与cookie中最新的请求编号不同时返回true
     */
    public static boolean validateRequestId(long requestId, Context context) {
        if (requestId <= 0) {
            return true;
        }
        String id = CookieUtil.getCookie("ldkt-request-id", DomainUtil.getDomain(), context);
        if (ValidateUtil.isBlank(id)) {
            id = "" + RequestUtil.getNewestRequestId(context);
        }
        return !ValidateUtil.isBlank(id) && Long.parseLong(id) != requestId;
    }

    public static long getNewestRequestId(Context context) {
        String id = CookieUtil.getCookie("ldkt-request-id", DomainUtil.getDomain(), context);
        if (ValidateUtil.isBlank(id)) {
            id = "" + System.currentTimeMillis();
            CookieUtil.setCookie("ldkt-request-id", id, DomainUtil.getDomain(), context);
        }
        return Long.parseLong(id);
    }

    public static void refreshWebView(WebView webView, String url, String refreshUrl) {
        if (webView == null) {
            return;
        }
        // A url on the current domain loads directly; any other url loads the page for refreshUrl
        // instead, or reloads the current page when refreshUrl is blank.
        if (!ValidateUtil.isBlank(url)) {
            if (url.startsWith(DomainUtil.getDomain())) {
                webView.loadUrl(url);
            } else if (ValidateUtil.isBlank(refreshUrl)) {
                webView.reload();
            } else {
                if (!refreshUrl.startsWith(DomainUtil.getDomain())) {
                    // A refreshUrl outside the current domain goes through the tool package's
                    // getRelativeUrl before DomainUtil.getPage builds the address to load.
                    refreshUrl = net.quatenex.netstudy.tool.net.util.UrlUtil.getRelativeUrl(refreshUrl);
                }
                webView.loadUrl(DomainUtil.getPage(refreshUrl));
            }
        } else if (!ValidateUtil.isBlank(refreshUrl)) {
            webView.loadUrl(DomainUtil.getPage(refreshUrl));
        } else {
            webView.reload();
        }
    }
}
