/*
 * Mediates between the learn-detail view and LearnDetailModel. Each public method checks that a
 * view is attached and starts a model request. When the callback fires, it unwraps the response
 * and hands the data or error message to the matching view method. Each callback rechecks mView,
 * because it may be null by the time a response arrives.
 */
package net.quatenex.netstudy.landing.course.detail.learn;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.CourseFissionResponse;

public class LearnDetailPresenter extends BasePresenter<ILearnDetailView> {

    private LearnDetailModel mModel;

    public LearnDetailPresenter() {

        mModel = new LearnDetailModel();
    }

    // 获取课程详情数据
    public void getLearnDetail(long regionCode, int courseId) {

        if (mView == null) {
            return;
        }
        // Progress is shown only for the detail load and hidden on both the success and failure
        // paths, so each showProgress gets one hideProgress unless mView is null by then.
        mView.showProgress();
        mModel.getLearnDetail(regionCode, courseId, new BaseApiListener<LearnDetailResponse>() {

            @Override
            public void onSuccess(LearnDetailResponse response) {

                if(mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadLearnDetailSuccess(response.getDate());
            }

            @Override
            public void onFail(String msg) {

                if(mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadLearnDetailFail(msg);
            }
        });
    }

    // 获取课程状态数据
    public void getCourseState(int courseId) {

        if(mView == null) {
            return;
        }
        // The state request shows no progress indicator, so it can run alongside the detail load
        // without hiding that load's progress early.
        mModel.getCourseSate(courseId, new BaseApiListener<CourseFissionResponse>() {

            @Override
            public void onSuccess(CourseFissionResponse response) {

                if(mView == null) {
                    return;
                }
                mView.loadCourseStateSuccess(response.getData());
            }

            @Override
            public void onFail(String msg) {

                if(mView == null) {
                    return;
                }
                mView.loadCourseStateFail(msg);
            }
        });
    }
}
