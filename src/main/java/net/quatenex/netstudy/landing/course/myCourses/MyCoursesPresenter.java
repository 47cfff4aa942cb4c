/*
 * Presenter for the my-courses screen; it adds no behavior to BasePresenter.
 */
package net.quatenex.netstudy.landing.course.myCourses;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;

public class MyCoursesPresenter extends BasePresenter<IMyCoursesView> {

}
