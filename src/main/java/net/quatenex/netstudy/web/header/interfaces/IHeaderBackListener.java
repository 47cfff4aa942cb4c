/*
 * Callback a header hands page changes, back navigation and script runs to, each call carrying the
 * WebView concerned.
 */
package net.quatenex.netstudy.web.header.interfaces;

import android.content.Context;
import android.webkit.WebView;

public interface IHeaderBackListener {

    boolean changePage(Context context, WebView webView, String page);

    void headerBack(Context context, long navType, WebView webView, String url);

    void runJavascript(WebView webView, String js);
}
