/*
 * Wraps three backend requests for the learn-detail screen. Each subscribes a BaseObserver to a
 * service observable and forwards the outcome to the caller's BaseApiListener. Success passes the
 * whole response object through unchanged, while failure passes only the message from the
 * ResponeException. Course detail and reporting go through CourseApiUtil's service, and course
 * state goes through PhoneApiUtil's. The model keeps no state, so calls are independent and may
 * overlap.
 */
package net.quatenex.netstudy.landing.course.detail.learn;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.course.api.CourseApiUtil;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.CourseFissionResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class LearnDetailModel {

    // 获取课程详情数据
    public void getLearnDetail(long regionCode, int courseId, final BaseApiListener<LearnDetailResponse> listener) {

        // The observer isn't kept, so nothing here cancels the request; the listener is still
        // called after its caller has gone, which is why the presenter's callbacks check mView.
        CourseApiUtil.getService().getLearnDetail(regionCode, courseId).subscribe(new BaseObserver<LearnDetailResponse>() {

            @Override
            public void onSuccess(LearnDetailResponse response) {

                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {

                listener.onFail(e.message);
            }
        });
    }

    // 上报
    public void reportCourse(int courseId, final BaseApiListener<BaseResponse> listener) {

        CourseApiUtil.getService().reportCourse(courseId).subscribe(new BaseObserver<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) throws Exception {

                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {

                listener.onFail(e.message);
            }
        });
    }

    // 获取课程状态数据
    public void getCourseSate(int courseId, final BaseApiListener<CourseFissionResponse> listener) {

        // Called by the presenter's getCourseState; the response wraps a CourseFissionBean that
        // the presenter unwraps with getData.
        PhoneApiUtil.getService().getCourseFission(courseId).subscribe(new BaseObserver<CourseFissionResponse>() {

            @Override
            public void onSuccess(CourseFissionResponse response) throws Exception {

                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {

                listener.onFail(e.message);
            }
        });
    }
}
