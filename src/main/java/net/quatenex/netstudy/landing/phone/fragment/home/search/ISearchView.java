/*
 * Callbacks the search screen gives its presenter for search results, the saved query history and
 * a failure message.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.search;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SearchResponse;

public interface ISearchView extends BaseView {
    void requestDataSuccess(SearchResponse h5ApiResponse);

    void historyList(List<String> list);

    void requestDataFail(String msg);
}
