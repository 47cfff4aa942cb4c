/*
 * Wraps three remote calls for a course-times entry, each keyed by courseId and seq, and relays
 * the outcome to a listener supplied by the caller. Each method gets the service from
 * CourseApiUtil and subscribes a BaseObserver. On success it passes the decoded response object
 * unchanged to onSuccess; on error it passes only the exception's message string to onFail. No
 * state is kept between calls, so the methods may be called in any order.
 */
package net.quatenex.netstudy.landing.course.detail.courseTimes;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse;
import net.quatenex.netstudy.landing.course.response.CourseTimesPreResponse;
import net.quatenex.netstudy.landing.course.response.ValidCommentResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class CourseTimesDetailModel {
    public void getCourseTimesDetail(long courseId, int seq, final BaseApiListener listener) {
        CourseApiUtil.getService().getCourseTimesDetail(courseId, seq)
                .subscribe(new BaseObserver<CourseTimesDetailResponse>() {
                    @Override
                    public void onSuccess(CourseTimesDetailResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Only the message text reaches the listener; the exception object itself
                        // goes no further than here.
                        listener.onFail(e.message);
                    }
                });
    }

    /**
     * 获取课前练习
     */
    public void getCourseTimesPreDetail(long courseId, int seq, String type, final BaseApiListener listener) {
        // type is forwarded to the service together with courseId and seq, and the result arrives
        // as a CourseTimesPreResponse.
        CourseApiUtil.getService().getCourseTimesDetailPre(courseId, seq, type)
                .subscribe(new BaseObserver<CourseTimesPreResponse>() {
                    @Override
                    public void onSuccess(CourseTimesPreResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }


    public void validComment(long courseId, int seq, final BaseApiListener listener) {
        // The listener is raw, so the ValidCommentResponse arrives untyped and the caller must
        // expect that type.
        CourseApiUtil.getService().validComment(courseId, seq)
                .subscribe(new BaseObserver<ValidCommentResponse>() {
                    @Override
                    public void onSuccess(ValidCommentResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        listener.onFail(e.message);
                    }
                });
    }
}
