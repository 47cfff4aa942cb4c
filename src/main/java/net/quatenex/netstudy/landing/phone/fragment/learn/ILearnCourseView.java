/*
 * Callbacks through which the learn course screen receives a paged course result or today's live
 * list, or an error message for either request.
 */
package net.quatenex.netstudy.landing.phone.fragment.learn;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.LearnCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.learn.bean.TodayLiveBean;

interface ILearnCourseView extends BaseView {
    void loadCourseSuccess(LearnCourseResponse courseResponse);

    void loadCourseFail(String msg);

    void loadTodayLiveSuccess(List<TodayLiveBean> list);

    void loadTodayLiveFail(String msg);
}
