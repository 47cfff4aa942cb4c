/*
 * Drives the CourseTimesDetail screen. Each public method asks CourseTimesDetailModel for data and
 * forwards the result to the attached ICourseTimesDetailView. The view reference mView comes from
 * BasePresenter. It is checked for null before the request and again in each callback, because the
 * view may be gone by the time a response arrives.
 */
package net.quatenex.netstudy.landing.course.detail.courseTimes;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse;
import net.quatenex.netstudy.landing.course.response.ValidCommentResponse;
import net.quatenex.netstudy.tool.log.LogUtil;

public class CourseTimesDetailPresenter extends BasePresenter<ICourseTimesDetailView> {
    /**
     * One model per presenter; since the model holds no state, overlapping requests do not
     * interfere with each other.
     */
    CourseTimesDetailModel mModel = new CourseTimesDetailModel();

    public void getCourseTimesDetail(final long courseId, final int seq) {
        if (mView == null) {
            return;
        }
        // Progress is shown before the request and hidden in both callbacks, so either outcome
        // clears it.
        mView.showProgress();
        mModel.getCourseTimesDetail(courseId, seq, new BaseApiListener<CourseTimesDetailResponse>() {
            @Override
            public void onSuccess(CourseTimesDetailResponse response) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // Only the DataBean returned by getDate() is passed on, not the whole response.
                mView.loadCourseTimesDetailSuccess(response.getDate());
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.loadCourseTimesDetailFail(message);
                // Logs the failure with its ids. For example, message "timeout", courseId 12 and
                // seq 3 give "timeoutcourseId12...seq3".
                LogUtil.debug(message + "courseId" + courseId + "...seq" + seq);
            }
        });
    }

    public void validComment(long courseId, int seq) {
        if (mView == null) {
            return;
        }
        mModel.validComment(courseId, seq, new BaseApiListener<ValidCommentResponse>() {
            @Override
            public void onSuccess(ValidCommentResponse response) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // Passes the validation DataBean to the view; on failure the message string goes
                // to validCommentFail instead.
                mView.validCommentSuccess(response.getDate());
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.validCommentFail(message);
            }
        });


    }
}
