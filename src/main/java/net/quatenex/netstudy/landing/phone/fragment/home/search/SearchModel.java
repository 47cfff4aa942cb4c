/*
 * Sends search and course-report requests through PhoneApiUtil's service and relays each outcome
 * to a listener supplied by the caller. Each method subscribes at once. The listener gets
 * onSuccess with the response object or onFail with the error's message. The model holds no state.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.search;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SearchResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public  class SearchModel {
    public SearchModel() {

    }

    /**
     * The map goes to the search endpoint unchanged; because the listener is raw, one typed for
     * anything but SearchResponse fails only at runtime, with a ClassCastException.
     */
    public void request(Map<String, Object> request, BaseApiListener listener) {
        PhoneApiUtil.getService()
                .search(request)
                .subscribe(new BaseObserver<SearchResponse>() {
                    @Override
                    public void onSuccess(SearchResponse searchResponse) throws Exception {
                        listener.onSuccess(searchResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }

    /**
     * Same relay as request, for reportCourse with an int type; the listener receives the
     * BaseResponse itself.
     */
    public void reportCourse(int type, BaseApiListener listener){
        PhoneApiUtil.getService()
                .reportCourse(type)
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) throws Exception {
                        listener.onSuccess(baseResponse);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException re) {
                        listener.onFail(re.message);
                    }
                });
    }
}
