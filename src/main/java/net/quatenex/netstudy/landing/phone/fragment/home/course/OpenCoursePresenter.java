/*
 * Connects IOpenCourseView to OpenCourseModel: each request method passes the map through and,
 * when the reply arrives, unwraps getData() into the matching view success callback or passes the
 * message to the fail callback. mView comes from BasePresenter and is checked on every callback,
 * so replies that arrive after the view is detached are dropped. A null response calls neither
 * callback.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;

public class OpenCoursePresenter extends BasePresenter<IOpenCourseView> {

    /**
     * One model is created per presenter and shared by all three requests.
     */
    private OpenCourseModel mModel;

    public OpenCoursePresenter() {
        mModel = new OpenCourseModel();
    }

    public void requestOpenCourse(Map<String, Object> params) {
        mModel.requestOpenCourse(params, new BaseApiListener<OpenCourseResponse>() {
            @Override
            public void onSuccess(OpenCourseResponse response) {
                // A detached view or a null response ends the call with no view callback, so the
                // view hears about neither success nor failure.
                if ((mView == null) || (response == null)) {
                    return;
                }
                // getData may still be null; requestOpenCourseSuccess treats null like an empty
                // list.
                mView.requestOpenCourseSuccess(response.getData());
            }

            @Override
            public void onFail(String msg) {
                if (mView == null) {
                    return;
                }
                mView.requestOpenCourseFail(msg);
            }
        });
    }

    public void requestVideoCourse(Map<String, Object> params) {
        mModel.requestVideoCourse(params, new BaseApiListener<VideoCourseResponse>() {
            @Override
            public void onSuccess(VideoCourseResponse response) {
                if ((mView == null) || (response == null)) {
                    return;
                }
                // The unwrapped bean may be null; requestVideoCourseSuccess returns early in that
                // case.
                mView.requestVideoCourseSuccess(response.getData());
            }

            @Override
            public void onFail(String msg) {
                if (mView == null) {
                    return;
                }
                mView.requestVideoCourseFail(msg);
            }
        });
    }

    public void requestSubject(Map<String, Object> params) {
        mModel.requestSubject(params, new BaseApiListener<SubjectResponse>() {
            @Override
            public void onSuccess(SubjectResponse response) {
                if ((mView == null) || (response == null)) {
                    return;
                }
                // A null or empty list is passed on too; the activity keeps its previous subjects
                // then.
                mView.requestSubjectSuccess(response.getData());
            }

            @Override
            public void onFail(String msg) {
                if (mView == null) {
                    return;
                }
                mView.requestSubjectFail(msg);
            }
        });
    }

}
