/*
 * Connects IHomeCourseView to HomeCourseModel. Each request method hands the caller's map to the
 * model and forwards the result to the attached view. HomeCourseFragment calls requestData and
 * HomeCourseListActivity calls requestSubject, so each receives the callbacks for its own request.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import java.util.Map;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;

public class HomeCoursePresenter extends BasePresenter<IHomeCourseView> {
    /**
     * One model per presenter. It holds no state between calls, so requests can repeat freely.
     */
    private HomeCourseModel mModel = new HomeCourseModel();

    public HomeCoursePresenter() {
    }

    public void requestData(Map<String, Object> map) {
        mModel.request(map, new BaseApiListener<CourseCenterResponse>() {
            @Override
            public void onSuccess(CourseCenterResponse response) {
                // A reply is dropped while mView is null. A null response is also dropped, so the
                // view then gets neither a success nor a failure callback.
                if (mView != null && response != null) {
                    // Only the inner data object is passed on, and it may be null.
                    // HomeCourseFragment handles that case by just closing its indicator.
                    mView.requestDataSuccess(response.getData());
                }
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestDataFail(message);
            }
        });
    }

    public void requestSubject(Map<String, Object> map) {
        mModel.requestSubject(map, new BaseApiListener<SubjectResponse>() {
            @Override
            public void onSuccess(SubjectResponse response) {
                if (mView != null && response != null) {
                    // The subject reply is passed whole, unlike requestData, which unwraps
                    // getData().
                    mView.requestSubjectSuccess(response);
                }
            }

            @Override
            public void onFail(String message) {
                if (mView == null) {
                    return;
                }
                mView.requestSubjectFail(message);
            }
        });
    }
}
