package net.quatenex.netstudy.landing.course.detail.learn.bean;

import java.util.List;

/**
 * Lessons of a course grouped by type (used when the course has useSeqType).
 */
public class CourseTimeGroupBean {

    private List<CourseTimesTypeBean> data;

    public List<CourseTimesTypeBean> getData() {
        return data;
    }
}
