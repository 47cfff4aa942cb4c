/*
 * View contract for the my-courses screen; it adds nothing beyond BaseView.
 */
package net.quatenex.netstudy.landing.course.myCourses;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

public interface IMyCoursesView extends BaseView {
}
