/*
 * Callbacks the presenter uses to deliver results: each request has a success method that takes
 * the response's DataBean and a fail method that takes the error message.
 */
package net.quatenex.netstudy.landing.course.detail.courseTimes;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.course.response.CourseTimesDetailResponse;
import net.quatenex.netstudy.landing.course.response.ValidCommentResponse;

public interface ICourseTimesDetailView extends BaseView {

    void loadCourseTimesDetailFail(String s);

    void loadCourseTimesDetailSuccess(CourseTimesDetailResponse.DataBean date);

    void validCommentFail(String date);
    void validCommentSuccess(ValidCommentResponse.DataBean data);
}
