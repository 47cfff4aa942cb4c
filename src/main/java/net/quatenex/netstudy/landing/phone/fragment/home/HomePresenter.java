/*
 * Drives the home screen's requests. Each public method calls the matching HomeModel method, and
 * when the result arrives it unwraps getData() and passes it to the attached IHomeView's success
 * callback, or passes the message to the failure callback. mView comes from BasePresenter and is
 * checked in every callback, since a response can arrive when no view is attached; the result is
 * then dropped.
 */
package net.quatenex.netstudy.landing.phone.fragment.home;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.home.response.NoticeResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OngoingCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;

class HomePresenter extends BasePresenter<IHomeView> {

    /**
     * Built once in the constructor; HomeModel holds no state, so this single instance serves
     * every request.
     */
    private final HomeModel model;

    public HomePresenter(){
        model = new HomeModel();
    }


    /**
     * 请求运营端广告数据
     */
    public void requestOperateAD(){
        model.request(new BaseApiListener<OperateAdRespone>() {
            @Override
            public void onSuccess(OperateAdRespone respone) {
                // Returning when mView is null drops the result instead of calling into a missing
                // view, which would throw NullPointerException.
                if (mView == null) return;
                mView.operateADSuccess(respone.getData());
            }

            @Override
            public void onFail(String message) {
                if (mView == null) return;
                mView.operateADFail(message);
            }
        });
    }

    /**
     * 请求通知
     */
    public void requestNotice(){
        model.requestNotice(new BaseApiListener<NoticeResponse>() {
            @Override
            public void onSuccess(NoticeResponse response) {
                if (mView == null) return;
                mView.requestNoticeSuccess(response.getData());
            }

            @Override
            public void onFail(String message) {
                if (mView == null) return;
                mView.requestNoticeFail(message);
            }
        });
    }


    public void requestOngoingCourse(){
        model.requestOngoingCourse(new BaseApiListener<OngoingCourseResponse>() {
            @Override
            public void onSuccess(OngoingCourseResponse response) {
                if (mView == null) return;
                mView.requestOngoingSuccess(response.getData());
            }

            @Override
            public void onFail(String message) {
                if (mView == null) return;
                mView.requestOngoingFail(message);
            }
        });
    }

}
