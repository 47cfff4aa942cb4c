/*
 * Lets callers bind a header to a web view and then change its title, visibility, page, and link
 * names, counts and targets, with the link data arriving as JSON arrays.
 */
package net.quatenex.netstudy.web.header.interfaces;

import net.quatenex.netstudy.web.interfaces.IWebView;

import org.json.JSONArray;

public interface IHeaderView {

    /**
     * 绑定webView
     */
    void bindWithWebView(IWebView iWebView);

    void changeTitle(String title);

    boolean changePage(String page);

    void changeLinkName(JSONArray linkName);

    void changeLinkNum(JSONArray linkNum);

    void changeLinkUrl(JSONArray linkUrl);

    void changeVisible(boolean visible);
}
