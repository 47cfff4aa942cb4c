/*
 * Fetches course data and today's live-lesson data through LearnCourseModel and passes each result
 * or error message to the attached ILearnCourseView. Both entry points and all four callbacks
 * first check that mView is still set. A request started before the view detaches therefore drops
 * its result instead of calling into a view that is gone.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.LearnCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveResponse;

class LearnCoursePresenter extends BasePresenter<ILearnCourseView> {

    /**
     * Created once in the constructor and reused for every request; the presenter keeps no other
     * state of its own.
     */
    private LearnCourseModel mModel;

    public LearnCoursePresenter() {
        mModel = new LearnCourseModel();
    }

    /**
     * 请求课程数据
     */
    public void loadCourse(Map<String, Object> params) {
        if (null == mView) {
            return;
        }

        // The listener is passed first and the caller's params map second, unchanged; the map's
        // keys are decided by the caller.
        mModel.getLearnCourse(new BaseApiListener<LearnCourseResponse>() {
            @Override
            public void onSuccess(LearnCourseResponse response) {
                if (null == mView) {
                    return;
                }
                mView.loadCourseSuccess(response);

            }

            @Override
            public void onFail(String err) {
                if (null == mView) {
                    return;
                }
                mView.loadCourseFail(err);

            }
        }, params);

    }

    public void loadTodayLive() {
        if (null == mView) {
            return;
        }

        mModel.getTodayLive(new BaseApiListener<TodayLiveResponse>() {
            @Override
            public void onSuccess(TodayLiveResponse response) {
                if (null == mView) {
                    return;
                }
                // Only the data part of the response reaches the view, unlike loadCourse, which
                // hands over the whole response object.
                mView.loadTodayLiveSuccess(response.getData());

            }

            @Override
            public void onFail(String err) {
                if (null == mView) {
                    return;
                }
                mView.loadTodayLiveFail(err);

            }
        });

    }
}
