/*
 * Wraps the three course endpoints of PhoneApiUtil's service. Each method passes the caller's
 * parameter map to the matching endpoint and subscribes a BaseObserver, which hands the whole
 * response object to the listener's onSuccess or only the error message to onFail. No state is
 * kept, and each call uses its own listener.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import java.util.Map;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.landing.phone.api.PhoneApiUtil;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;

public class OpenCourseModel {

    /**
     * The raw BaseApiListener type means the response type is not checked here; the presenter
     * supplies a listener typed to OpenCourseResponse.
     */
    public void requestOpenCourse(Map<String, Object> params, final BaseApiListener listener) {
        PhoneApiUtil.getService().openCourse(params).subscribe(new BaseObserver<OpenCourseResponse>(){
            @Override
            public void onSuccess(OpenCourseResponse openCourseResponse) throws Exception {
                listener.onSuccess(openCourseResponse);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException exception) {
                // Only the message string is forwarded; the other details of the exception are
                // dropped.
                listener.onFail(exception.message);
            }
        });
    }

    /**
     * Same flow as requestOpenCourse, for the video-course endpoint, and it returns the full
     * VideoCourseResponse.
     */
    public void requestVideoCourse(Map<String, Object> params, final BaseApiListener listener) {
        PhoneApiUtil.getService().videoCourse(params).subscribe(new BaseObserver<VideoCourseResponse>(){
            @Override
            public void onSuccess(VideoCourseResponse videoCourseResponse) throws Exception {
                listener.onSuccess(videoCourseResponse);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException exception) {
                listener.onFail(exception.message);
            }
        });
    }

    /**
     * The subject list comes from the videoSubject endpoint with the same parameter map.
     */
    public void requestSubject(Map<String, Object> params, final BaseApiListener listener) {
        PhoneApiUtil.getService().videoSubject(params).subscribe(new BaseObserver<SubjectResponse>(){
            @Override
            public void onSuccess(SubjectResponse subjectResponse) throws Exception {
                listener.onSuccess(subjectResponse);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException exception) {
                listener.onFail(exception.message);
            }
        });
    }
}
