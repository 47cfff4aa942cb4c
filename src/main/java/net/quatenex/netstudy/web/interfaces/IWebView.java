/*
 * Wraps a WebView with a header view and a refresh listener. prepare takes a JS bridge offer, and
 * that offer's setWebView takes an IWebView, so the two can refer to each other.
 */
package net.quatenex.netstudy.web.interfaces;

import android.webkit.WebView;

import net.quatenex.netstudy.web.header.interfaces.IHeaderView;

public interface IWebView {

    public void prepare(IJsInteractiveOffer jsWebOffer);

    IHeaderView getHeaderView();

    WebView getWebView();

    boolean changePage(WebView view, String url);

    void toReload();

    void setWebRefreshListener(IWebRefreshListener iWebRefreshListener);

}
