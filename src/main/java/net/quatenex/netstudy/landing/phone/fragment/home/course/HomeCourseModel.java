/*
 * Issues the two network calls of the course screens through the PhoneApiUtil service: one for the
 * course list and one for the subject list. Each outcome goes to the given BaseApiListener. A
 * success passes the parsed response on unchanged, and an error is reduced to its message text.
 * HomeCoursePresenter supplies the listeners and relays the results to the views.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class HomeCourseModel {
    public HomeCourseModel() {

    }

    /**
     * 请求课程列表
     *
     * @param map
     */
    public void request(Map<String, Object> map, BaseApiListener listener) {
        // The map goes out as the request parameters as given. HomeCourseFragment fills
        // courseType, gradeCode, currentPage and, except for open courses, subjectCode.
        // Subscribing starts the call.
        PhoneApiUtil.getService()
                .courseCenter(map).subscribe(new BaseObserver<CourseCenterResponse>() {
            @Override
            public void onSuccess(CourseCenterResponse response) throws Exception {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                // Only e.message reaches the listener, so callers get a string and never the
                // exception itself.
                listener.onFail(e.message);
            }
        });
    }

    /**
     * 请求学科列表
     *
     * @param map
     * @param listener
     */
    public void requestSubject(Map<String, Object> map, BaseApiListener listener) {
        // Follows the same pattern as request, using the subject endpoint.
        // HomeCourseListActivity's map carries only courseType and gradeCode.
        PhoneApiUtil.getService()
                .subjectList(map).subscribe(new BaseObserver<SubjectResponse>() {
            @Override
            public void onSuccess(SubjectResponse response) throws Exception {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                listener.onFail(e.message);
            }
        });
    }
}
