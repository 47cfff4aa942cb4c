/*
 * Callbacks through which HomePresenter hands the home screen its results: each request has a
 * success method taking the unwrapped data and a failure method taking the error message.
 */
package net.quatenex.netstudy.landing.phone.fragment.home;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OngoingCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OperateAdRespone;

interface IHomeView extends BaseView {

    void operateADSuccess(OperateAdRespone.DataBean bean);

    void operateADFail(String message);

    /**
     * Receives NoticeResponse.getData(), the notices as plain strings.
     */
    void requestNoticeSuccess(List<String> list);

    void requestNoticeFail(String message);

    void requestOngoingSuccess(List<OngoingCourseResponse.OngoingCourseBean> list);

    void requestOngoingFail(String message);

}
