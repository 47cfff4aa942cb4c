/*
 * Callbacks through which the presenter hands a view either one page of course data or an error
 * message.
 */
package net.quatenex.netstudy.landing.course.myCourses.fragment;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.course.response.MyCoursesResponse;

public interface IMyCoursesSubView extends BaseView {

    void loadMyCourseSuccess(MyCoursesResponse.DataBeanX data);

    void loadMyCourseFail(String err);
}
