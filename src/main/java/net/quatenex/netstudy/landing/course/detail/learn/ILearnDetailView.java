/*
 * Callbacks through which the learn-detail presenter hands a view either the course detail data or
 * the course state, or an error message when that request fails.
 */
package net.quatenex.netstudy.landing.course.detail.learn;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.course.response.LearnDetailResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.CourseFissionBean;

public interface ILearnDetailView extends BaseView {
    void loadLearnDetailSuccess(LearnDetailResponse.DataBean bean);
    void loadLearnDetailFail(String msg);
    void loadCourseStateSuccess(CourseFissionBean bean);
    void loadCourseStateFail(String msg);
}
