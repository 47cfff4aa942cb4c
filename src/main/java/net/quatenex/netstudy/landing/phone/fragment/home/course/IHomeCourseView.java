/*
 * Callbacks through which HomeCoursePresenter reports its subject and course-list requests.
 * HomeCourseListActivity and HomeCourseFragment each implement all four but act only on the pair
 * for the request they make.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.home.response.CourseCenterResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;

public interface IHomeCourseView extends BaseView {
    void requestSubjectSuccess(SubjectResponse response);

    void requestSubjectFail(String message);

    /**
     * o may be null when the response carries no data.
     */
    void requestDataSuccess(CourseCenterResponse.DataBeanX o);

    void requestDataFail(String message);
}
