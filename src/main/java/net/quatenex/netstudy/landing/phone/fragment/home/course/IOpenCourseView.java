/*
 * Declares view callbacks for three requests: subjects, a video course and open courses. Each has
 * a success method carrying the parsed data and a failure method carrying a message.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.course;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.phone.fragment.home.response.OpenCourseResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.SubjectResponse;
import net.quatenex.netstudy.landing.phone.fragment.home.response.VideoCourseResponse;

public interface IOpenCourseView extends BaseView {
    /**
     * Unlike IHomeCourseView, the success callback receives the subject list itself rather than
     * the whole response.
     */
    void requestSubjectSuccess(List<SubjectResponse.SubjectsBean> subjects);

    void requestSubjectFail(String message);

    void requestVideoCourseSuccess(VideoCourseResponse.VideoCourseOutBean videoCourse);

    void requestVideoCourseFail(String message);

    void requestOpenCourseSuccess(List<OpenCourseResponse.OpenCourseBean> openCourses);

    void requestOpenCourseFail(String message);
}
