/*
 * Forwards search requests to SearchModel and manages the stored search history through
 * CourseSearchLogDaoUtil. Results reach the view only while mView is non-null, so anything that
 * arrives after the view detaches is dropped. History reads and clears run through
 * ThreadUtil.schedule and post back through UiUtil, while insertHistory writes on the calling
 * thread.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.db.greendao.search.CourseSearchLogDaoUtil;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SearchResponse;
import net.quatenex.netstudy.tool.uitls.ThreadUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;

public class SearchPresenter extends BasePresenter<ISearchView> {

    private SearchModel searchModel;
    /**
     * Holds the last history load; it is replaced on the scheduled thread and read inside the
     * posted runnable.
     */
    private List<String> historyList = new ArrayList<>();

    public SearchPresenter() {
        searchModel = new SearchModel();
    }

    public void requestData(Map<String,Object> map){
        searchModel.request(map, new BaseApiListener<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse searchResponse) {
                if (mView == null) {
                    return;
                }
                // A null response is ignored, so the view hears neither success nor failure.
                if (searchResponse != null) {
                    mView.requestDataSuccess(searchResponse);
                }
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestDataFail(message);
            }
        });
    }

    public void getHistory(){
        ThreadUtil.schedule(() -> {
            historyList = CourseSearchLogDaoUtil.getCourseSearchLogs();
            UiUtil.post(()->{
                if(mView != null){
                    mView.historyList(historyList);
                }
            });
        });
    }

    public void insertHistory(String key){
        // Saves synchronously on the caller's thread, passing 25 through to the DAO helper.
        CourseSearchLogDaoUtil.saveCourseSearchLog(key,25);
    }

    public void clearHistory(){
        ThreadUtil.schedule(() -> {
            CourseSearchLogDaoUtil.deleteAllCourseSearchLog();
            historyList.clear();
            UiUtil.post(()->{
                if(mView != null){
                    // Passes null rather than an empty list, so the view must treat null as no
                    // history.
                    mView.historyList(null);
                }
            });
        });
    }
}
